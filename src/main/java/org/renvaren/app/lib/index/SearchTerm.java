package org.renvaren.app.lib.index;

public class SearchTerm {
	private String term;
	private boolean wholeWord;
	private int position;
	private int flags;
	
	public SearchTerm() {
		
	}
	
	public String getTerm() {
		return term;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public void setWholeWord(boolean wholeWord) {
		this.wholeWord = wholeWord;
	}

	/**
	 * With whole-word on, the term must sit between start, space or "(" and end, space,
	 * punctuation or ")". The term is inserted as is, so regex characters in it are not escaped.
	 */
	public String getWordPattern() {
		String pattern = this.term;
		if (this.wholeWord)
			pattern = "(^|\\s|\\()" + this.term + "($|\\s|\\.|,|!|\\?|\\))";  // allow words to be enclosed in parentheses
		return pattern;
	}
	
	/**
	 * Also allows ">" and "<" as word bounds, so words directly inside markup tags still match.
	 */
	public String getSearchPattern() {
		String pattern = this.term;
		if (this.wholeWord)
			pattern = "(^|\\s|\\(|>)" + this.term + "($|\\s|\\.|,|!|\\?|\\)|<)";  // allow words to be enclosed in parentheses, also exclude matching in span tags
		return pattern;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Pattern flags for matching and highlighting, e.g. Pattern.CASE_INSENSITIVE.
	 */
	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}
}
