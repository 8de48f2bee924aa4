package app.camera.analyzer;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.mc.camera.beautifulplus.ui.camera.MJHomeCameraActivity;

/**
 * Stateless analyzer shared through one instance; each frame goes unchanged to
 * MJHomeCameraActivity.analyzeFrame.
 */
public final class HomeActivityAnalyzer implements ImageAnalysis.Analyzer {

    public static final HomeActivityAnalyzer instance = new HomeActivityAnalyzer();

    private HomeActivityAnalyzer() {
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        MJHomeCameraActivity.analyzeFrame(imageProxy);
    }
}
