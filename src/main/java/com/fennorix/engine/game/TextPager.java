/*
 * Shows a message in a dialog two lines at a time, with optional coloured ranges, a speaker name
 * and a portrait. show stores the message and creates and attaches the dialog. open takes the
 * dialog's text box and portrait control, strips the colour tags, wraps the text to the box width
 * and resets the paging state; since it reads the message, show must run first. Paint listeners
 * draw the name, the current two lines and the portrait from that shared state. A key press or a
 * pointer event pages forward, and after the last page the dialog closes and its close listener
 * clears the state.
 */
package com.fennorix.engine.game;

import com.fennorix.engine.addin.animation.Animation;
import com.fennorix.engine.addin.animation.AnimationPlayer;
import com.fennorix.engine.addin.animation.Frame;
import com.fennorix.engine.gamedata.ActorDescription;
import com.fennorix.engine.gamedata.DataRecord;
import com.fennorix.engine.core.script.command.MessageCommand;
import com.fennorix.engine.addin.ui.Form;
import com.fennorix.engine.addin.ui.UIAddin;
import com.fennorix.widget.Control;
import com.fennorix.engine.addin.ui.TextBox;
import com.fennorix.engine.input.KeyState;
import com.fennorix.platform.graphics.Font;
import com.fennorix.platform.b.Graphics;
import com.fennorix.widget.event.CloseEvent;
import com.fennorix.engine.game.CloseListener;
import com.fennorix.widget.MouseState;
import com.fennorix.widget.PaintContext;
import com.fennorix.widget.PaintListener;
import com.fennorix.widget.PointerListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextPager extends ScreenTask
{
	/**
	 * Set by show; open and both paint listeners read it.
	 */
	MessageCommand message;
	/**
	 * Top-left of the text box's client area, where the name or the first line is drawn.
	 */
	int textX, textY;
	/**
	 * Coloured ranges, indexed into the tag-stripped text with dropped newlines taken out, which
	 * is the same count that line lengths and charOffset use.
	 */
	List highlights;
	List lines;
	/**
	 * Characters on pages already passed, the sum of their line lengths.
	 */
	private int charOffset;
	/**
	 * Index of the first line on the current page; it steps by 2.
	 */
	private int lineIndex;
	/**
	 * Hides the dialog field inherited from DialogTask. open sets this one, while attach sets the
	 * inherited one, which getDialog returns.
	 */
	Form dialog;
	Control optionsDialog;
	TextBox screen;
	/**
	 * Created on the first show from the scene's portrait animation, reset on every show and
	 * released by reset.
	 */
	AnimationPlayer painter;
	Animation renderer;
	/**
	 * True from show until open, and again after the last page, so the key pages only while text
	 * is set up.
	 */
	private boolean finished;
	String speakerName;

	// Steps from the start index until the prefix just fits into the given width.
	private int findBreakIndex(String text, int maxWidth, int index, int step)
	{
		boolean found = false;
		int result;
		// Returns at once when the index is at or past the text length. Example with 10-pixel
		// characters and maxWidth 35, starting at 1 and stepping by 1: at index 3 the prefix is 30
		// wide and 4 characters are 40, so 3 is returned.
		if (index < text.length())
			do
			{
				if ((this.textMeasure.stringWidth(text.substring(0, index)) <= maxWidth) && (this.textMeasure.stringWidth(text.substring(0, index + 1)) > maxWidth))
				{
					found = true;
					break;
				}
				index += step;
			} while (index != text.length());
		// When stepping up finds no such index, the loop stops at the text length, so a text that
		// fits whole returns its length.
		if (!found)
			return index;
		else
			result = index;
		return result;
	}

	/**
	 * Returns the first highlight whose half-open range from start to start+length holds the
	 * position, or null when none does, which includes an empty list.
	 */
	private TextSegment segmentAt(int position)
	{
		TextSegment segment;
		Iterator iterator = this.highlights.iterator();
		do
		{
			if (!iterator.hasNext())
			{
				segment = null;
				break;
			}
			segment = (TextSegment) iterator.next();
		} while ((position < segment.start) || (position >= (segment.start + segment.length)));
		return segment;
	}

	// Removes the "[0X" colour tags and their "[\]" ends, recording each coloured range.
	private String parseHighlights(String text, List segments)
	{
		// A tag is "[0X", 8 hex digits and one more character (12 in all), and its close is 3, so
		// each pair takes out 15 characters. offset trails the true start of the remaining text by
		// one per pair, so offset - count*14 maps a position there into the buffer. Example: "ab"
		// + tag + "cd[\]e" becomes "abcde", with a segment at 2 of length 2.
		int offset = 0;
		StringBuffer buffer = new StringBuffer(text);
		int start = text.indexOf("[0X");
		int count = 0;
		while (start != -1)
		{
			int colorStart = start + 3;
			int colorEnd = colorStart + 8;
			// The value is parsed as a long so 8 digits above 7FFFFFFF don't overflow; the cast
			// keeps the low 32 bits.
			int color = (int) Long.parseLong(text.substring(colorStart, colorEnd), 16);
			int end = text.indexOf("[\\]");
			if (end != -1)
			{
				int removed = count * 14;
				int closeAt = offset - removed + end;
				// The close tag lies after the opening tag, so deleting it first leaves the
				// opening tag's buffer positions valid.
				buffer.delete(closeAt, closeAt + 3);
				buffer.delete(offset + start - removed, offset + colorEnd + 1 - removed);
				int segmentStart = offset + start;
				segments.add(new TextSegment(this, color, segmentStart - removed, end - colorEnd - 1));
				offset = segmentStart + (end + 2 - start);
			}
			// Each pass searches only the text after the close tag just handled.
			text = text.substring(end + 3);
			start = text.indexOf("[0X");
			count++;
		}
		return buffer.toString();
	}

	/**
	 * Breaks the text at newlines and otherwise where findBreakIndex says, after parseHighlights
	 * has stripped the tags and filled highlights. Any exception stops splitting, and the lines
	 * found so far are returned.
	 */
	private List splitLines(String text, Font font, int maxWidth, String breakChars)
	{
		ArrayList result = new ArrayList();
		String rest = parseHighlights(text, this.highlights);
		// Length of the previous line, used as the starting guess for the next break.
		int lastBreak = 1;
		// the length of the lines so far, where the next line starts once dropped newlines are out
		int done = 0;
		try
		{
			while (!rest.equals(""))
			{
				// A newline at position 0 gives k of 0, so an empty line is added and the newline
				// is then dropped.
				int k = rest.indexOf("\n");
				if ((k > 0) && (font.stringWidth(rest.substring(0, k - 1)) >= maxWidth))
					k = -1;
				if (k == -1)
				{
					// Reached only after a first line exists, since lastBreak starts at 1 and rest
					// is not empty here, so result has a last line to compare. A remainder no
					// wider than that line is taken whole.
					if (lastBreak > rest.length())
					{
						if (font.stringWidth(rest) > font.stringWidth((CharSequence) result.get(-1 + result.size())))
							k = findBreakIndex(rest, maxWidth, 1, 1);
						else
							k = rest.length();
					}
					else
					{
						// Searches from the previous line's length, downward when that prefix is
						// already too wide and upward otherwise. For example, if the previous line
						// had 20 characters and rest's first 20 are too wide, it tries 19, then
						// 18, and so on.
						k = findBreakIndex(rest, maxWidth, lastBreak, font.stringWidth(rest.substring(0, lastBreak)) > maxWidth ? -1 : 1);
					}
					// With break characters given, the line is cut just after the last one within
					// its first k characters; if there is none, k stays.
					if (!breakChars.equals("") && (k < rest.length()))
					{
						int pos = k;
						do
						{
							if (breakChars.indexOf(rest.substring(pos - 1, pos)) != -1)
							{
								k = pos;
								break;
							}
						} while (--pos != 0);
					}
				}
				result.add(rest.substring(0, k));
				if (k == rest.length())
				{
					lastBreak = k;
					rest = "";
				}
				else
				{
					String remainder = rest.substring(k);
					lastBreak = k;
					done += k;
					// A newline at the break is dropped so the next line does not start with it;
					// the coloured ranges after it move back one, as the line lengths do not count it.
					if (remainder.substring(0, 1).equals("\n"))
					{
						rest = remainder.substring(1);
						for (Iterator i = this.highlights.iterator(); i.hasNext();)
						{
							TextSegment segment = (TextSegment) i.next();
							if (segment.start > done)
								segment.start--;
							else if (segment.start + segment.length > done)
								segment.length--;
						}
					}
					else
						rest = remainder;
				}
			}
		} catch (Exception exception)
		{
			System.out.println("getSubsection:" + exception);
		}
		return result;
	}

	/**
	 * Draws up to two lines from lineIndex, starting lineOffset lines below textY; 1 leaves room
	 * for the name. With highlights, each line is drawn as runs of one colour, and a line position
	 * maps into the stripped text by adding charOffset and the length of the page's earlier line.
	 */
	private void drawLines(Graphics graphics, int lineOffset)
	{
		this.textMeasure.setSize(this.screen.getFontSize());
		int lineHeight = textMeasure.getHeight();
		int consumed = 0;
		for (int k = 0; k < 2; k++)
		{
			int x = this.textX;
			int lineNo = k + this.lineIndex;
			if (lineNo < this.lines.size())
			{
				int end;
				int y;
				String str = (String) this.lines.get(lineNo);
				y = textY + lineHeight * (k + lineOffset);
				if (this.highlights.size() <= 0)
				{
					graphics.setColor(this.screen.getForeColor());
					graphics.drawText(str, x, y, 20);
				}
				else
				{
					// On the second line, consumed becomes the first line's length, so its
					// positions count on from there.
					if (k > 0)
						consumed += k * ((String) this.lines.get(-1 + lineNo)).length();
					int pos = 0;
					while (pos < str.length())
					{
						TextSegment segment = segmentAt(this.charOffset + pos + consumed);
						String part;
						if (segment == null)
						{
							graphics.setColor(this.screen.getForeColor());
							int plainCount = 0;
							for (int next = pos + 1; (next < str.length()) && (segmentAt(this.charOffset + next + consumed) == null); next++)
								plainCount++;
							part = str.substring(pos, pos + (plainCount + 1));
							end = pos + plainCount;
						}
						else
						{
							graphics.setColor(segment.color);
							// The run stops where the segment ends in the stripped text, on this
							// line or, cut off by the line end, on a later one.
							int stop = segment.start + segment.length - this.charOffset - consumed;
							if (stop > str.length())
								end = str.length();
							else
								end = stop;
							part = str.substring(pos, end);
							// end becomes the last index drawn, so pos resumes just after it.
							// Example: a segment at 5 of length 4, with charOffset and consumed 0
							// and pos 5, gives stop 9; characters 5 to 8 are drawn and pos becomes
							// 9.
							end = pos + (end - pos - 1);
						}
						graphics.drawText(part, x, y, 20);
						x += this.textMeasure.stringWidth(part);
						pos = end + 1;
					}
				}
			}
		}
	}

	public final void open(Form newDialog, TextBox textBox, final Control options)
	{
		this.dialog = newDialog;
		this.dialog.removeBasePaintEvent();
		// On close, this drops the lines, highlights and controls, so later pointer events find
		// lines null and do nothing.
		this.dialog.addCloseListener(new CloseListener()
		{
			@Override
			public final void onClose(Object sender, CloseEvent event)
			{
				if (lines != null)
				{
					lines.clear();
					lines = null;
				}
				if (highlights != null)
				{
					highlights.clear();
					highlights = null;
				}
				TextPager.this.speakerName = null;
				optionsDialog = null;
				dialog = null;
				screen = null;
			}
		});
		this.screen = textBox;
		// Pointer input on either the text box or the portrait control pages forward.
		this.screen.addPointerListener(updateListener);
		this.screen.addPaintListener(new PaintListener()
		{
			@Override
			public final void onPaint(Object sender, PaintContext event)
			{
				Graphics graphics = event.getGraphics();
				// Layout 0 draws the speaker name on the first line, in the message's name colour
				// and size, with the text below it; layout 1 draws the text from the top; any
				// other layout draws nothing.
				switch (TextPager.this.message.getLayout())
				{
					case 0:
						graphics.setColor(TextPager.this.message.getNameColor());
						textMeasure.setSize(TextPager.this.message.getNameSize());
						graphics.drawText(TextPager.this.speakerName, textX, textY, 20);
						drawLines(graphics, 1);
						break;
					case 1:
						drawLines(graphics, 0);
						break;
					default:
						break;
				}
			}
		});
		this.optionsDialog = options;
		if (this.optionsDialog != null)
		{
			this.optionsDialog.addPointerListener(this.updateListener);
			this.optionsDialog.removeBasePaintEvent();
			this.optionsDialog.addPaintListener(new PaintListener()
			{
				@Override
				public final void onPaint(Object sender, PaintContext event)
				{
					Graphics graphics = event.getGraphics();
					short actorId = TextPager.this.message.getActorId();
					// The portrait shows only when the message names an actor, that actor has a
					// portrait group and the message gives a frame. It is drawn at the control's
					// horizontal centre, on its bottom edge.
					if (actorId != -1)
					{
						short portrait = scene.getCharacter(actorId).getPortraitIndex();
						short frameIndex = TextPager.this.message.getPortraitFrame();
						if ((portrait != -1) && (frameIndex != -1))
						{
							Frame frame = TextPager.this.renderer.getGroups()[portrait].getFrames()[frameIndex];
							painter.advance(frame);
							painter.draw(graphics, frame, options.getWidth() >> 1, options.getHeight(), false);
						}
					}
				}
			});
		}
		this.lineIndex = 0;
		this.textX = this.screen.getClientRectangle().x;
		this.textY = this.screen.getClientRectangle().y;
		int width = this.screen.getClientRectangle().width;
		String text = this.message.getText();
		// A fresh list on each open, because splitLines fills it through parseHighlights and
		// shifts it for dropped newlines.
		this.highlights = new ArrayList();
		this.textMeasure.setSize(this.screen.getFontSize());
		// The font is sized to the text box first, so that widths match what drawLines draws. No
		// break characters are passed, so lines break only at newlines and at the width.
		this.lines = splitLines(text, this.textMeasure, width, "");
		DataRecord[] descriptions = GameEngine.getInstance().getGameDataAddin().getActorDescriptions();
		short speaker = this.message.getSpeakerId();
		// A speaker id of -1 means no name is shown.
		if (speaker != -1)
			this.speakerName = ((ActorDescription) descriptions[speaker]).getName();
		else
			this.speakerName = null;
		this.charOffset = 0;
		this.finished = false;
	}

	/**
	 * Attaching makes the engine advance when the dialog closes. finished stays true until open
	 * sets up the text, which keeps update from paging before then.
	 */
	public final void show(MessageCommand message)
	{
		if (painter == null)
		{
			renderer = scene.getResources().getPortraitAnimation();
			painter = new AnimationPlayer(renderer);
		}
		painter.reset();
		setPaused(message.isPaused());
		this.message = message;
		Form newDialog = UIAddin.getInstance().createDialog(message.getDialogId() + ".u");
		newDialog.showDialog();
		attach(newDialog);
		this.finished = true;
	}

	@Override
	public final void reset()
	{
		super.reset();
		speakerName = null;
		dialog = null;
		screen = null;
		optionsDialog = null;
		renderer = null;
		if (painter != null)
		{
			painter.release();
			painter = null;
		}
		if (lines != null)
		{
			lines.clear();
			lines = null;
		}
		if (highlights != null)
		{
			highlights.clear();
			highlights = null;
		}
	}

	final void advanceLines()
	{
		// lines is null once the close listener has run, so late pointer events do nothing.
		if (this.lines == null)
			return;
		// Adding both shown lines keeps coloured positions aligned on the next page. Example: with
		// 5 lines, pages start at 0, 2 and 4, and paging on the page at 4 sets lineIndex to 6 and
		// closes the dialog; its listeners clear the state and advance the engine.
		int i = this.lineIndex;
		int end = this.lineIndex + 2;
		for (; i < end; i++)
		{
			if (i < this.lines.size())
				this.charOffset += ((String) this.lines.get(i)).length();
		}
		this.lineIndex += 2;
		if (this.lineIndex >= this.lines.size())
		{
			this.finished = true;
			this.dialog.close();
		}
	}

	private PointerListener updateListener = new PointerListener()
	{
		@Override
		public final void onPointer(Object sender, MouseState state)
		{
			advanceLines();
		}
	};

	@Override
	public final void update()
	{
		// ScreenTask ticks the scene unless paused; paging by key still runs while paused.
		super.update();
		// A press of key 16 (mask 65536) pages forward once; pointer input pages through
		// updateListener.
		if (!this.finished && KeyState.check((byte) 1, (byte) 16, true))
			advanceLines();
	}
}
