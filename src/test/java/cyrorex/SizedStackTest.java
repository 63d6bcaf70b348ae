/*
 * Checks that a full SizedStack drops its oldest element.
 */
package cyrorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SizedStackTest
{
	@Test
	void dropsTheOldestElementWhenFull()
	{
		SizedStack<Integer> stack = new SizedStack<Integer>(20);
		for (int i = 1; i <= 21; i++)
		{
			stack.push(i);
		}
		// Pushing 21 into 20 slots dropped 1, so 21 down to 2 remain.
		for (int i = 21; i >= 2; i--)
		{
			assertEquals(i, stack.pop());
		}
		assertTrue(stack.empty());
	}
}
