/*
 * One coloured range of a message. start and length index the tag-stripped text, and splitLines
 * shifts them when it drops newlines.
 */
package com.fennorix.engine.game;

final class TextSegment
{
	public int color;
	public int start;
	public int length;
	final TextPager owner;

	public TextSegment(TextPager owner, int color, int start, int length)
	{
		this.owner = owner;
		this.color = color;
		this.start = start;
		this.length = length;
	}
}
