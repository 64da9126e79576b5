// Stand-in for AndEngine's Text (not the real library): keeps its string; the size is estimated
// from the font's line height (0.6 of it per character, one line height per line); draws nothing.
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

public class Text extends Shape {
    private final IFont mFont;
    private CharSequence mText;

    public Text(float pX, float pY, IFont pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
    }

    public Text(float pX, float pY, IFont pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0, pVertexBufferObjectManager);
        mFont = pFont;
        setText(pText);
    }

    public CharSequence getText() { return mText; }

    /**
     * Any length is accepted here; AndEngine throws past the built character count.
     */
    public void setText(CharSequence pText) {
        mText = pText;
        String[] lines = pText.toString().split("\n", -1);
        int longest = 0;
        for (String l : lines) longest = Math.max(longest, l.length());
        setSize(0.6f * mFont.getLineHeight() * longest, mFont.getLineHeight() * lines.length);
    }
}
