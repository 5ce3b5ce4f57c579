package app.aztec;

import java.util.List;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;
import common.BitMatrix;
import common.DecoderResult;
import decoder.AztecDecoder;
import detector.AztecDetector;

public final class AztecReader implements Reader {
    @Override
    public final Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // With no hints, no result-point callback is notified.
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        BitMatrix matrix = image.getBlackMatrix();
        AztecDetector detector = new AztecDetector(matrix);
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        FormatException formatException = null;
        NotFoundException notFoundException = null;
        try {
            // The first attempt passes false; the second attempt below reuses the same detector
            // with true.
            AztecDetectionResult detectionResult = detector.detect(false);
            points = (ResultPoint[]) detectionResult.second;
            decoderResult = new AztecDecoder().decode(detectionResult);
        } catch (NotFoundException e) {
            notFoundException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        // Second attempt with the detector flag set; the first failure wins if both fail
        if (decoderResult == null) {
            try {
                AztecDetectionResult detectionResult = detector.detect(true);
                points = (ResultPoint[]) detectionResult.second;
                decoderResult = new AztecDecoder().decode(detectionResult);
            } catch (NotFoundException | FormatException e) {
                // At most one first-attempt exception is recorded. The second attempt's own
                // exception surfaces only when the first attempt recorded neither.
                if (notFoundException != null) {
                    throw notFoundException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        // The callback only fires after a successful decode. points then comes from the same
        // attempt that produced decoderResult, so the points match the decoded symbol.
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                for (ResultPoint point : points) {
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        System.currentTimeMillis();
        Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.AZTEC, 0);
        List byteSegments = decoderResult.byteSegments;
        // Metadata keys are added only when the decoder supplied a value, so a null field leaves
        // the key absent.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Each decode builds a new detector and keeps no state, so there is nothing to reset.
     */
    @Override
    public final void reset() {
    }
}
