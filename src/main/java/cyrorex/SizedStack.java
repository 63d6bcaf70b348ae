package cyrorex;

import java.util.Stack;

public class SizedStack<T> extends Stack<T>
{
	private int maxSize;
	
	/**
	 * 		Initializes a new empty stack that holds at most the given number of elements.
	 * 
	 * @param maxSize
	 * 		The maximum number of elements on this stack.
	 */
	public SizedStack(int maxSize)
	{
		this.maxSize = maxSize;
	}
	
	/**
	 * 		Pushes the given element onto this stack. If the stack is full, its oldest element is dropped.
	 * 
	 * @param item
	 * 		The element to be pushed.
	 * @return
	 * 		The pushed element.
	 */
	@Override
	public T push(T item)
	{
		if (size() >= maxSize)
		{
			remove(0);
		}
		return super.push(item);
	}
}
