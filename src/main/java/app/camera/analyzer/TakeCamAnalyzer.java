/*
 * Adapts the ImageAnalysis.Analyzer callback to a static handler, so frame handling lives in the
 * activity base class.
 */
package app.camera.analyzer;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.mc.camera.beautifulplus.ui.camera.MJTakeCamBaseActivity;

/**
 * Stateless analyzer shared through one instance; every frame goes to
 * MJTakeCamBaseActivity.analyzeFrame.
 */
public final class TakeCamAnalyzer implements ImageAnalysis.Analyzer {

    public static final TakeCamAnalyzer instance = new TakeCamAnalyzer();

    private TakeCamAnalyzer() {
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        // This method neither reads nor closes the ImageProxy; that is left to analyzeFrame.
        MJTakeCamBaseActivity.analyzeFrame(imageProxy);
    }
}
