package app.model2;

import app.image.BlurTransformation;

/**
 * The blur used for backdrop images: radius 25 px on a quarter-size copy.
 */
public class BlurTransform extends BlurTransformation {

    public BlurTransform() {
        super(25, 4);
    }
}
