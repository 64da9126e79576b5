// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder (not the real library): the same binary-tree packing, sizes only.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T> {
    private final int mBorderSpacing, mSourceSpacing, mSourcePadding;

    public BlackPawnTextureAtlasBuilder(int pBorderSpacing, int pSourceSpacing, int pSourcePadding) {
        mBorderSpacing = pBorderSpacing;
        mSourceSpacing = pSourceSpacing;
        mSourcePadding = pSourcePadding;
    }

    /**
     * Only checks that each padded size fits and keeps no positions, whereas AndEngine's builder
     * also places each source in the atlas.
     */
    public void build(int pAtlasWidth, int pAtlasHeight, List<int[]> pSources) throws TextureAtlasBuilderException {
        List<int[]> sorted = new ArrayList<>(pSources);
        sorted.sort((a, b) -> Math.max(b[0], b[1]) - Math.max(a[0], a[1]));
        Node root = new Node(pAtlasWidth - 2 * mBorderSpacing + mSourceSpacing, pAtlasHeight - 2 * mBorderSpacing + mSourceSpacing);
        int extra = mSourceSpacing + 2 * mSourcePadding;
        for (int[] s : sorted)
            if (!root.insert(s[0] + extra, s[1] + extra))
                throw new TextureAtlasBuilderException("Could not place a " + s[0] + "x" + s[1] + " source into a " + pAtlasWidth + "x" + pAtlasHeight + " atlas.");
    }

    private static class Node {
        final int mW, mH;
        Node mA, mB;
        boolean mUsed;

        Node(int pW, int pH) { mW = pW; mH = pH; }

        boolean insert(int w, int h) {
            if (mA != null) return mA.insert(w, h) || mB.insert(w, h);
            if (mUsed || w > mW || h > mH) return false;
            if (w == mW && h == mH) return mUsed = true;
            if (mW - w > mH - h) { mA = new Node(w, mH); mB = new Node(mW - w, mH); }
            else { mA = new Node(mW, h); mB = new Node(mW, mH - h); }
            return mA.insert(w, h);
        }
    }
}
