/*
 * Shared constants: folder and file naming for saved PNG images, string keys and values for
 * passing state between components, drawable arrays of body and hat choices, and arrow and panel
 * identifiers.
 */
package com.km.pilotdress.beans;

import com.km.pilotdress.R;

public class AppConstant {
    public static final String APP_FOLDER = "PilotDress";
    public static final String FINAL_IMAGE_FOLDER = "PilotDress_Galleryimage";
    public static final String FILE_PREFIX = "PilotDress_";
    public static final String FILE_EXTENSION = ".png";
    public static final String ISCAMERARUNNING = "isCameraRunning";

    public static final String EXTRA_FROM_GALLERY = "isGallery";
    public static final String EXTRA_IMAGE_URI = "imguri";
    public static final String MODE = "mode";

    /**
     * Index positions 0 to 2 map to the three body drawables, and reading index 3 or above throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] DRESS_BODY_SELECTOR_ARRAY = new int[]{R.drawable.body_001,
            R.drawable.body_002, R.drawable.body_003};
    public static final int[] DRESS_HAT_SELECTOR_ARRAY = new int[]{R.drawable.hat_001,
            R.drawable.hat_002, R.drawable.hat_003};
    public static final String SEEKBARVALUE = "value";

    public static final int RIGHT_ARROW_ID = 2;
    public static final int LEFT_ARROW_ID = 1;
    public static final String RIGHTPANEL = "right";
    public static final String LEFTPANEL = "left";

    public static final String PREVIEW = "preview";
    public static final String PREVIEWON = "on";
    public static final String PREVIEWOFF = "off";
}
