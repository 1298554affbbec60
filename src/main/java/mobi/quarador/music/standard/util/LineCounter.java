package mobi.quarador.music.standard.util;

public final class LineCounter {

	/**
	 * Return position of the eighth new line character
	 * (<tt>String.indexOf</tt> returns only first), or -1 if there are fewer.
	 */
	public static int indexOfEighthNewline(String source) {
		// Each search starts just past the previous match; with result at -1 the first search
		// starts at 0. For "1\n2\n3\n4\n5\n6\n7\n8\n" this returns 15.
		String input = source;
		int result = -1;
		for (int i = 0; i < 8; i++) {
			result = input.indexOf("\n", result + 1);
			if (result < 0) {
				break;
			}
		}
		return result;
	}

	public static int countLineSeparators(CharSequence chars) {
		int result = 0;
		for (int i = 0; i < chars.length(); i++) {
			if (chars.subSequence(i, i + 1).toString()
					.equals(System.getProperty("line.separator"))) {
				result++;
			}
		}
		return result;
	}
}
