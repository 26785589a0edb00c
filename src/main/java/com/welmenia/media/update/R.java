package com.welmenia.media.update;

public final class R {
	private R() {
	}

	public static final class layout {
		private layout() {
		}

		public static final int update_prompt_view = 2131558995;
	}

	public static final class string {
		private string() {
		}

		public static final int update_prompt_cancel = 2131952876;

		public static final int update_prompt_ignore = 2131952877;

		public static final int update_prompt_title = 2131952878;

		public static final int update_prompt_update_now = 2131952879;

		public static final int update_cancelled = 2131952862;

		public static final int update_check_http_status = 2131952863;

		public static final int update_check_network_io = 2131952864;

		public static final int update_check_no_network = 2131952865;

		public static final int update_check_no_wifi = 2131952866;

		public static final int update_download_disk_io = 2131952867;

		public static final int update_download_disk_no_space = 2131952868;

		public static final int update_download_http_status = 2131952869;

		public static final int update_download_incomplete = 2131952870;

		public static final int update_download_network_io = 2131952871;

		public static final int update_download_network_timeout = 2131952872;

		public static final int update_ignored = 2131952873;

		public static final int update_install_verify = 2131952874;

		public static final int update_no_newer = 2131952875;
	}

	public static final class xml {
		private xml() {
		}

		public static final int update_cache_path = 2132148236;
	}
}
