package app.aztec;

import barcode.ResultPoint;
import common.BitMatrix;
import holder.TaggedPair;

/**
 * A TaggedPair with 6 as its first argument; the matrix and corner points form the pair.
 */
public final class AztecDetectionResult extends TaggedPair {
    public final boolean compact;
    public final int dataBlocks;
    public final int layers;

    public AztecDetectionResult(BitMatrix aztecCode, ResultPoint[] aztecPoints, boolean compact, int codewords, int layers) {
        super(6, aztecCode, aztecPoints);
        this.compact = compact;
        // dataBlocks holds the codewords argument under a different name.
        this.dataBlocks = codewords;
        this.layers = layers;
    }
}
