package app.camera.analyzer;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.mc.camera.beautifulplus.ui.camera.MJHomeCameraActivity;

/**
 * Stateless analyzer shared through one instance; each frame goes unchanged to
 * MJHomeCameraActivity.startCamera$lambda_10$lambda_9.
 */
public final class HomeActivityAnalyzer implements ImageAnalysis.Analyzer {

    public static final HomeActivityAnalyzer instance = new HomeActivityAnalyzer();

    private HomeActivityAnalyzer() {
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        MJHomeCameraActivity.startCamera$lambda_10$lambda_9(imageProxy);
    }
}
