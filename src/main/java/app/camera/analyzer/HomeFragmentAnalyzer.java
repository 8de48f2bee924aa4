package app.camera.analyzer;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.mc.camera.beautifulplus.ui.camera.MJHomeCameraFragment;

/**
 * Stateless analyzer shared through one instance; each frame goes unchanged to
 * MJHomeCameraFragment.analyzeFrame.
 */
public final class HomeFragmentAnalyzer implements ImageAnalysis.Analyzer {

    public static final HomeFragmentAnalyzer instance = new HomeFragmentAnalyzer();

    private HomeFragmentAnalyzer() {
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        MJHomeCameraFragment.analyzeFrame(imageProxy);
    }
}
