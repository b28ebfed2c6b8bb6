package co.dalbeto.libwizardpager;

public final class R {
	public static final class id {
		public static final int descript = 0x7f0c0010;
		public static final int image = 0x7f0c0016;
		public static final int title = 0x7f0c0023;
	}

	public static final class dimen {
		public static final int step_pager_tab_height = 0x7f0b009a;
		public static final int step_pager_tab_spacing = 0x7f0b009b;
		public static final int step_pager_tab_width = 0x7f0b009c;
	}

	public static final class color {
		public static final int step_pager_next_tab_color = 0x7f0a0227;
		public static final int step_pager_previous_tab_color = 0x7f0a0228;
		public static final int step_pager_selected_last_tab_color = 0x7f0a0229;
		public static final int step_pager_selected_tab_color = 0x7f0a022a;
	}

}
