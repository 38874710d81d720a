/*
 * Picks one of nine fixed text descriptions for a digit string: a static block fills the list once
 * when the class loads, and findDescription sums the digits down to a single digit and uses it as
 * a list position.
 */
package net.oblerex.tools.fortune;

import java.util.ArrayList;

public final class NumerologyLookup {
	/**
	 * Position i holds the text for digit i + 1, so the order of the add calls below decides which
	 * digit gets which description.
	 */
	private static ArrayList<String> descriptions;

	static {
		descriptions = new ArrayList<String>();
		descriptions
				.add("责任心重，尤其对工作充满热诚，是个彻头彻尾工作狂。但往往因为过分专注职务，"
						+ "而忽略身边的家人及朋友，是个宁要面包不需要爱情的理性主义者。"
						+ "（要面包不要爱情型）。");
		descriptions
				.add("在乎身边各人对自己的评价及观感，不善表达个人情感，是个先考虑别人感受，"
						+ "再作出相应配合的内敛一族。对于爱侣，经常存有怀疑之心。（不善表达/疑心重型）。");
		descriptions
				.add("爱好追寻刺激，有不理后果大胆行事的倾向。崇尚自由奔放的恋爱，会拼尽全力爱一场，"
						+ "是就算明知无结果都在所不惜的冲动派。（大胆行事冲动派型）。");
		descriptions
				.add("经常处于戒备状态，对任何事都没法放松处理，孤僻性情难以交朋结友。对于"
						+ "爱情，就更加会慎重处理。任何人必须经过长期观察及通过连番考验，方会减除戒备与你交往。（高度戒备难交心型）。");
		descriptions
				.add("好奇心极度旺盛，求知欲又强，有打烂沙盘问到笃的锲而不舍精神。此外，你"
						+ "天生有语言天分，学习外文比一般人更易掌握。（好奇心旺求知欲强型）。");
		descriptions
				.add("有特强的第六灵感，性格率直无机心，深得朋辈爱戴。感情路上多采多姿。"
						+ "做事喜好凭个人直觉及预感做决定。（做事喜好凭直觉型）。");
		descriptions
				.add("为人独断独行，事事自行作主解决，鲜有求助他人。而这份独立个性，正正"
						+ "就是吸引异性的特质。但其实心底里，却是渴望有人可让他/她依赖。（独断独行/吸引人型）。");
		descriptions
				.add("对人热情无遮掩，时常梦想可以谈一场戏剧性恋爱，亲身体会个中悲欢离合"
						+ "的动人经历，是个大梦想家。但对于感情却易变卦。（热情/善变梦想家型）。");
		descriptions
				.add("习惯于无条件付出，从不祈求有回报，有为了成全他人不惜牺牲自己的情操。"
						+ "但讲到本身的爱情观，却流于被动，往往因为内敛而错过大好姻缘。（自我牺牲/性格被动型）。");
	}

	// Repeatedly sums the digits until a single digit remains, then returns the matching description.
	public static String findDescription(String input) {
		// Starting at 10 makes the loop run at least once, even for single-digit input.
		int lastDigit = 10;
		while (lastDigit >= 10) {
			char[] digits = input.toCharArray();
			lastDigit = 0;
			for (char digit : digits) {
				// Every character must be a decimal digit, otherwise Integer.parseInt throws
				// NumberFormatException.
				lastDigit += Integer.parseInt(String.valueOf(digit));
			}
			// For "1987" the sum is 25, so the next pass sums "25" to 7 and the loop stops.
			input = String.valueOf(lastDigit);
		}
		// Digit 7 reads index 6, the seventh description added.
		return descriptions.get(lastDigit - 1);
	}
}
