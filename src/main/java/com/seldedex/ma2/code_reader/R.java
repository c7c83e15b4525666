package com.seldedex.ma2.code_reader;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int description_rounded_border = 2131230854; // resource.drawable.description_rounded_border
    }

    public static final class id {
        private id() {
        }

        public static int nautilus_code_reader_description = 2131296741; // resource.id.nautilus_code_reader_description
        public static int nautilus_code_reader_detector = 2131296742; // resource.id.nautilus_code_reader_detector
        public static int toolbar = 2131297055; // resource.id.toolbar
    }

    public static final class layout {
        private layout() {
        }

        public static int fragment_nautilus_code_reader = 2131492965; // resource.layout.fragment_nautilus_code_reader
    }
}
