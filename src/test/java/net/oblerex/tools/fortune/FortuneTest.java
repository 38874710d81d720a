/*
 * Tests pin three static helpers to exact outputs or exception types: poem choice from a number's
 * last four characters, a description chosen by digit sum, and MD5 hex formatting.
 */
package net.oblerex.tools.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FortuneTest {

	@Test
	public void poemIsPickedByLastFourDigitsModulo80() {
		// 1234 = 15 * 80 + 34
		assertEquals("灾难不绝，难望成功，此数大凶，不如更名（凶）。", FortuneSlips.pickPoem("A0001234"));
		// floor takes -123 to 2 * -80 + 37
		assertEquals("逢凶化吉，吉人天相，风条雨顺，生意兴隆（吉）。", FortuneSlips.pickPoem("-123"));
	}

	@Test
	public void poemNeedsFourCharactersAndAWholeRemainder() {
		// With only three characters, taking the last four runs off the start of the string.
		assertThrows(StringIndexOutOfBoundsException.class, () -> FortuneSlips.pickPoem("123"));
		// 12.5 leaves 12.5, which is no position
		assertThrows(NumberFormatException.class, () -> FortuneSlips.pickPoem("12.5"));
	}

	@Test
	public void descriptionFollowsTheDigitalRoot() {
		// 1+9+8+7 = 25, 2+5 = 7
		assertTrue(NumerologyLookup.findDescription("1987").startsWith("为人独断独行"));
		// A single digit is already its own root.
		assertTrue(NumerologyLookup.findDescription("9").startsWith("习惯于无条件付出"));
		// A non-digit character fails the parse instead of being skipped.
		assertThrows(NumberFormatException.class, () -> NumerologyLookup.findDescription("19a"));
	}

	@Test
	public void md5IsThirtyTwoLowercaseHexCharacters() {
		// the digest's second byte is 0x01, which must keep its leading 0
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
	}
}
