package net.dortevo.xctool;

import android.media.Image;
import android.media.ImageReader;

import app.license.AppLog;

/**
 * ImageReader.OnImageAvailableListener on screen capture.
 */
public final class CaptureImageListener implements ImageReader.OnImageAvailableListener {

    public final ScreenCapture capture;

    /**
     * Constructor.
     *
     * @param c capture instance
     */
    public CaptureImageListener(final ScreenCapture c) {
        capture = c;
    }

    /**
     * @see ImageReader.OnImageAvailableListener#onImageAvailable(ImageReader)
     */
    @Override
    public void onImageAvailable(final ImageReader reader) {
        int imageNumber = 0;

        // Frames that arrive after stop() has cleared started are dropped here, before the
        // capturing flag is raised.
        if (!capture.started) {
            return;
        }

        // stop() polls this flag for up to 3 seconds before it closes the reader, so it must stay
        // true for the whole drain loop.
        capture.capturing = true;

        final int imageCount = reader.getMaxImages();
        // Drains at most getMaxImages() frames per callback. A null image is skipped, so only an
        // exception can end the loop early.
        for (imageNumber = 0; imageNumber < imageCount; imageNumber++) {
            try {
                final Image image;
                image = reader.acquireLatestImage();
                if (null != image) {
                    capture.processImage(image);
                    image.close();
                }
            } catch (final IllegalStateException ex) {
                AppLog.error("n0", "illegal state "
                        + ex.getLocalizedMessage()
                        + " image number " + imageNumber + " count "
                        + imageCount);
                break;
            } catch (final Exception ex) {
                AppLog.error("n0", "frame error "
                        + ex.getLocalizedMessage() + " image number "
                        + imageNumber + " count " + imageCount);
                break;
            }
        }

        // imageNumber is below imageCount only after one of the breaks above.
        if (imageNumber < imageCount) {
            AppLog.error("n0", "failed on captureImage");

            final XCToolApplication streamer = capture.streamer;
            if (null != streamer) {
                streamer.notifyError("Failed on captureImage", 1);
            }
        }

        capture.capturing = false;
    }
}
