package com.tornerex.widget.consecutivescrollerlayout;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int adjustHeightOffset = 2130968621;

		public static final int autoAdjustHeightAtBottomView = 2130968653;

		public static final int disableChildHorizontalScroll = 2130969091;

		public static final int isPermanent = 2130969327;

		public static final int overDragMaxDistanceOfBottom = 2130969643;

		public static final int overDragMaxDistanceOfTop = 2130969644;

		public static final int overDragMode = 2130969645;

		public static final int overDragRate = 2130969646;

		public static final int stickyOffset = 2130969984;

		public static final int layout_align = 2130969378;

		public static final int layout_isConsecutive = 2130969441;

		public static final int layout_isNestedScroll = 2130969442;

		public static final int layout_isSink = 2130969443;

		public static final int layout_isSticky = 2130969444;

		public static final int layout_isTriggerScroll = 2130969445;

		public static final int layout_scrollChild = 2130969453;
	}

	public static final class id {
		private id() {
		}

		public static final int LEFT = 2131361813;

		public static final int CENTER = 2131361804;

		public static final int RIGHT = 2131361823;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] ConsecutiveScrollerLayout = new int[]{2130968621, 2130968653, 2130969091, 2130969327, 2130969643,
				2130969644, 2130969645, 2130969646, 2130969984};

		public static final int ConsecutiveScrollerLayout_adjustHeightOffset = 0;

		public static final int ConsecutiveScrollerLayout_autoAdjustHeightAtBottomView = 1;

		public static final int ConsecutiveScrollerLayout_disableChildHorizontalScroll = 2;

		public static final int ConsecutiveScrollerLayout_isPermanent = 3;

		public static final int ConsecutiveScrollerLayout_overDragMaxDistanceOfBottom = 4;

		public static final int ConsecutiveScrollerLayout_overDragMaxDistanceOfTop = 5;

		public static final int ConsecutiveScrollerLayout_overDragMode = 6;

		public static final int ConsecutiveScrollerLayout_overDragRate = 7;

		public static final int ConsecutiveScrollerLayout_stickyOffset = 8;

		public static final int[] ConsecutiveScrollerLayout_Layout = new int[]{2130969378, 2130969441, 2130969442, 2130969443, 2130969444,
				2130969445, 2130969453};

		public static final int ConsecutiveScrollerLayout_Layout_layout_align = 0;

		public static final int ConsecutiveScrollerLayout_Layout_layout_isConsecutive = 1;

		public static final int ConsecutiveScrollerLayout_Layout_layout_isNestedScroll = 2;

		public static final int ConsecutiveScrollerLayout_Layout_layout_isSink = 3;

		public static final int ConsecutiveScrollerLayout_Layout_layout_isSticky = 4;

		public static final int ConsecutiveScrollerLayout_Layout_layout_isTriggerScroll = 5;

		public static final int ConsecutiveScrollerLayout_Layout_layout_scrollChild = 6;
	}
}
