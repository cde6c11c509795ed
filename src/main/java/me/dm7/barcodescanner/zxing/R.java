package me.dm7.barcodescanner.zxing;

/**
 * Resource identifiers used by the ZXing barcode scanner views.
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int viewfinder_border = 0x7f060088;
        public static final int viewfinder_laser = 0x7f060089;
        public static final int viewfinder_mask = 0x7f06008a;

        private color() {}
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f0a000a;
        public static final int viewfinder_border_width = 0x7f0a000b;

        private integer() {}
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7f0b0069;

        private layout() {}
    }

    public static final class id {
        public static final int camera_preview = 0x7f09005a;
        public static final int view_finder_view = 0x7f09023d;

        private id() {}
    }
}
