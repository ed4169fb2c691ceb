package com.evtanix.plat.android;

public final class R {

	public static final class styleable {
		public static final int[] AbstractWheelView = { 2130772258,
				2130772259, 2130772260,
				2130772261, 2130772262,
				2130772263, 2130772264,
				2130772265, 2130772266 };
		public static final int AbstractWheelView_visibleItems = 0;
		public static final int AbstractWheelView_isAllVisible = 1;
		public static final int AbstractWheelView_itemOffsetPercent = 2;
		public static final int AbstractWheelView_itemsPadding = 3;
		public static final int AbstractWheelView_selectionDividerDimmedAlpha = 4;
		public static final int AbstractWheelView_selectionDividerActiveAlpha = 5;
		public static final int AbstractWheelView_selectionDivider = 6;
		public static final int AbstractWheelView_itemsDimmedAlpha = 7;
		public static final int AbstractWheelView_isCyclic = 8;

		public static final int[] AdView = { 2130772142,
				2130772143, 2130772144 };
		public static final int AdView_adBackgroundColor = 0;
		public static final int AdView_adShowAnimation = 1;
		public static final int AdView_adHiddenAnimation = 2;

		public static final int[] AdsContainer = { 2130772219 };
		public static final int AdsContainer_place = 0;

		public static final int[] AndroidCJTJList = {
				2130772145, 2130772146,
				2130772147, 2130772148,
				2130772149, 2130772150,
				2130772151, 2130772152 };
		public static final int AndroidCJTJList_cjtjItemPaddingLeft = 0;
		public static final int AndroidCJTJList_cjtjItemPaddingRight = 1;
		public static final int AndroidCJTJList_cjtjItemPaddingTop = 2;
		public static final int AndroidCJTJList_cjtjItemPaddingBottom = 3;
		public static final int AndroidCJTJList_cjtjItemPaddingBetweenTwo = 4;
		public static final int AndroidCJTJList_cjtjItemHeight = 5;
		public static final int AndroidCJTJList_cjtjItemWidth = 6;
		public static final int AndroidCJTJList_cjtjItemTextSize = 7;

		public static final int[] AndroidColorText = {
				2130772022, 2130772023,
				2130772024, 2130772025 };
		public static final int AndroidColorText_orientation = 0;
		public static final int AndroidColorText_cellSpaceingExtra = 1;
		public static final int AndroidColorText_cellSpaceingMultiplier = 2;
		public static final int AndroidColorText_newLineIndex = 3;

		public static final int[] AndroidColumnDragableTable = {
				2130772113, 2130772114,
				2130772115, 2130772116,
				2130772117, 2130772118 };
		public static final int AndroidColumnDragableTable_sortable = 0;
		public static final int AndroidColumnDragableTable_enableFastScrollColumn = 1;
		public static final int AndroidColumnDragableTable_tableType = 2;
		public static final int AndroidColumnDragableTable_contextMenuNameTable = 3;
		public static final int AndroidColumnDragableTable_contextMenuIdTable = 4;
		public static final int AndroidColumnDragableTable_fontType = 5;

		public static final int[] AndroidCursorCtrl = { 2130772026,
				2130772027, 2130772028 };
		public static final int AndroidCursorCtrl_cursorMode = 0;
		public static final int AndroidCursorCtrl_cursorLineColor = 1;
		public static final int AndroidCursorCtrl_radius = 2;

		public static final int[] AndroidCurve = { 2130772153,
				2130772154 };
		public static final int AndroidCurve_curvetype = 0;
		public static final int AndroidCurve_curveperiod = 1;

		public static final int[] AndroidCurveBuoy = { 2130772056 };
		public static final int AndroidCurveBuoy_timeout = 0;

		public static final int[] AndroidCurveButton = { 2130772006,
				2130772007 };
		public static final int AndroidCurveButton_buttonType = 0;
		public static final int AndroidCurveButton_techSettingType = 1;

		public static final int[] AndroidCurveCtrl = { 2130772004,
				2130772005 };
		public static final int AndroidCurveCtrl_statCQ = 0;
		public static final int AndroidCurveCtrl_statCQG = 1;

		public static final int[] AndroidCurveFloater = { 2130772042,
				2130772043, 2130772044, 2130772045,
				2130772046, 2130772047, 2130772048,
				2130772049, 2130772050,
				2130772051 };
		public static final int AndroidCurveFloater_frameColor = 0;
		public static final int AndroidCurveFloater_backgroundColor = 1;
		public static final int AndroidCurveFloater_indentation = 2;
		public static final int AndroidCurveFloater_wrap = 3;
		public static final int AndroidCurveFloater_hasFrameBorder = 4;
		public static final int AndroidCurveFloater_roundX = 5;
		public static final int AndroidCurveFloater_roundY = 6;
		public static final int AndroidCurveFloater_alwaysVisible = 7;
		public static final int AndroidCurveFloater_scrollAnimation = 8;
		public static final int AndroidCurveFloater_horizontalScroll = 9;

		public static final int[] AndroidCurveGraph = { 2130772052,
				2130772053, 2130772054, 2130772055 };
		public static final int AndroidCurveGraph_graphTextSize = 0;
		public static final int AndroidCurveGraph_graphTextColor = 1;
		public static final int AndroidCurveGraph_graphLineWidth = 2;
		public static final int AndroidCurveGraph_scrollable = 3;

		public static final int[] AndroidCurveGrid = { 2130772008, 2130772009,
				2130772010, 2130772011, 2130772012,
				2130772013, 2130772014, 2130772015,
				2130772016, 2130772017,
				2130772018 };
		public static final int AndroidCurveGrid_row = 0;
		public static final int AndroidCurveGrid_col = 1;
		public static final int AndroidCurveGrid_dottedLineWidth = 2;
		public static final int AndroidCurveGrid_solidLineWidth = 3;
		public static final int AndroidCurveGrid_gridType = 4;
		public static final int AndroidCurveGrid_offset = 5;
		public static final int AndroidCurveGrid_reference = 6;
		public static final int AndroidCurveGrid_referenceWidth = 7;
		public static final int AndroidCurveGrid_gridColor = 8;
		public static final int AndroidCurveGrid_hiddenVerticalIndex = 9;
		public static final int AndroidCurveGrid_hiddenHorizontalIndex = 10;

		public static final int[] AndroidCurveScale = { 2130772029,
				2130772030, 2130772031, 2130772032,
				2130772033, 2130772034,
				2130772035, 2130772036,
				2130772037, 2130772038, 2130772039,
				2130772040, 2130772041 };
		public static final int AndroidCurveScale_scaleAlign = 0;
		public static final int AndroidCurveScale_scaleOrientation = 1;
		public static final int AndroidCurveScale_textSize = 2;
		public static final int AndroidCurveScale_maxScaleLength = 3;
		public static final int AndroidCurveScale_totalSacleCount = 4;
		public static final int AndroidCurveScale_scaleIndex = 5;
		public static final int AndroidCurveScale_isOnlyShowPercentage = 6;
		public static final int AndroidCurveScale_showSacleCount = 7;
		public static final int AndroidCurveScale_dupScale = 8;
		public static final int AndroidCurveScale_singleColor = 9;
		public static final int AndroidCurveScale_singleTextColor = 10;
		public static final int AndroidCurveScale_hiddenScaleIndex = 11;
		public static final int AndroidCurveScale_frameAlign = 12;

		public static final int[] AndroidGraduation = { 2130772129,
				2130772130, 2130772131 };
		public static final int AndroidGraduation_bgcolor = 0;
		public static final int AndroidGraduation_gracolor = 1;
		public static final int AndroidGraduation_bordercolor = 2;

		public static final int[] AndroidListView = { 2130772107 };
		public static final int AndroidListView_inflatedId = 0;

		public static final int[] AndroidRadio = { 2130771999,
				2130772000 };
		public static final int AndroidRadio_checked = 0;
		public static final int AndroidRadio_noticeMode = 1;

		public static final int[] AndroidSlidingDrawerBase = {
				2130772022, 2130772134,
				2130772135, 2130772136,
				2130772137, 2130772138, 2130772139,
				2130772140, 2130772141 };
		public static final int AndroidSlidingDrawerBase_orientation = 0;
		public static final int AndroidSlidingDrawerBase_bottomOffset = 1;
		public static final int AndroidSlidingDrawerBase_topOffset = 2;
		public static final int AndroidSlidingDrawerBase_allowSingleTap = 3;
		public static final int AndroidSlidingDrawerBase_animateOnClick = 4;
		public static final int AndroidSlidingDrawerBase_handle = 5;
		public static final int AndroidSlidingDrawerBase_content = 6;
		public static final int AndroidSlidingDrawerBase_contentTriggerScroll = 7;
		public static final int AndroidSlidingDrawerBase_direction = 8;

		public static final int[] AndroidSlidingSpace = { 2130772019,
				2130772020, 2130772021 };
		public static final int AndroidSlidingSpace_padding_max_height = 0;
		public static final int AndroidSlidingSpace_padding_min_height = 1;
		public static final int AndroidSlidingSpace_isMax = 2;

		public static final int[] AndroidTable = { 2130771973,
				2130771974, 2130771975,
				2130771976, 2130771977, 2130771978,
				2130771979, 2130771980,
				2130771981, 2130771982,
				2130771983, 2130771984, 2130771985,
				2130771986, 2130771987, 2130771988,
				2130771989, 2130771990, 2130771991,
				2130771992, 2130771993 };
		public static final int AndroidTable_cursorOn = 0;
		public static final int AndroidTable_cursorColor = 1;
		public static final int AndroidTable_cellCursorEnable = 2;
		public static final int AndroidTable_headersColor = 3;
		public static final int AndroidTable_headersSize = 4;
		public static final int AndroidTable_lineColor = 5;
		public static final int AndroidTable_lineWidth = 6;
		public static final int AndroidTable_showVerticalLine = 7;
		public static final int AndroidTable_showHorizontalLine = 8;
		public static final int AndroidTable_showLeftBorder = 9;
		public static final int AndroidTable_showTopBorder = 10;
		public static final int AndroidTable_valuesColor = 11;
		public static final int AndroidTable_valuesSize = 12;
		public static final int AndroidTable_colPadding = 13;
		public static final int AndroidTable_rowPadding = 14;
		public static final int AndroidTable_align = 15;
		public static final int AndroidTable_requestRows = 16;
		public static final int AndroidTable_bgColor = 17;
		public static final int AndroidTable_showLeftAngle = 18;
		public static final int AndroidTable_showRightAngle = 19;
		public static final int AndroidTable_verticalDecile = 20;

		public static final int[] AutoScaleTextView = { 2130772241,
				2130772242 };
		public static final int AutoScaleTextView_minTextSize = 0;
		public static final int AutoScaleTextView_defalutTextSize = 1;

		public static final int[] Browser = { 2130772108, 2130772109,
				2130772110, 2130772111, 2130772112 };
		public static final int Browser_url = 0;
		public static final int Browser_fontZoom = 1;
		public static final int Browser_addAppAndFor = 2;
		public static final int Browser_cookieFlag = 3;
		public static final int Browser_needZoom = 4;

		public static final int[] ButtonBar = { 2130772057,
				2130772058, 2130772059,
				2130772060, 2130772061,
				2130772062, 2130772063,
				2130772064, 2130772065,
				2130772066, 2130772067,
				2130772068, 2130772069,
				2130772070, 2130772071,
				2130772072, 2130772073,
				2130772074, 2130772075,
				2130772076, 2130772077,
				2130772078, 2130772079, 2130772080 };
		public static final int ButtonBar_itemPaddingBottom = 0;
		public static final int ButtonBar_bottomBarWidth = 1;
		public static final int ButtonBar_bottomBarHeight = 2;
		public static final int ButtonBar_buttonSplitHeight = 3;
		public static final int ButtonBar_itemTextSize = 4;
		public static final int ButtonBar_itemSelectTextSize = 5;
		public static final int ButtonBar_itemLinkMenuId = 6;
		public static final int ButtonBar_isPageNaviTitle = 7;
		public static final int ButtonBar_itemPadding = 8;
		public static final int ButtonBar_itemPaddingLeft = 9;
		public static final int ButtonBar_itemPaddingRight = 10;
		public static final int ButtonBar_itemPaddingTop = 11;
		public static final int ButtonBar_itemTextColor = 12;
		public static final int ButtonBar_isSubButtonSameWidth = 13;
		public static final int ButtonBar_isSubButtonWithHeight = 14;
		public static final int ButtonBar_replaceItemTitles = 15;
		public static final int ButtonBar_selectTextColor = 16;
		public static final int ButtonBar_unSelectTextColor = 17;
		public static final int ButtonBar_backgroundBarColor = 19;
		public static final int ButtonBar_selectBottonBarColor = 18;
		public static final int ButtonBar_isRoundedCorner = 20;
		public static final int ButtonBar_buttonWidth = 21;
		public static final int ButtonBar_buttonHeight = 22;
		public static final int ButtonBar_buttonbarType = 23;

		public static final int[] ButtonBarRC = { 2130772081,
				2130772082, 2130772083,
				2130772084, 2130772085,
				2130772086, 2130772087, 2130772088,
				2130772089, 2130772090,
				2130772091, 2130772092,
				2130772093, 2130772094,
				2130772095, 2130772096,
				2130772097, 2130772098 };
		public static final int ButtonBarRC_itemTextSizeRC = 0;
		public static final int ButtonBarRC_itemSelectTextSizeRC = 1;
		public static final int ButtonBarRC_selectTextColorRC = 2;
		public static final int ButtonBarRC_unSelectTextColorRC = 3;
		public static final int ButtonBarRC_buttonWidthRC = 4;
		public static final int ButtonBarRC_buttonHeightRC = 5;
		public static final int ButtonBarRC_normaLeftBg = 6;
		public static final int ButtonBarRC_selectLeftBg = 7;
		public static final int ButtonBarRC_normaRightBg = 8;
		public static final int ButtonBarRC_selectRightBg = 9;
		public static final int ButtonBarRC_normaMiddleBg = 10;
		public static final int ButtonBarRC_selectMiddleBg = 11;
		public static final int ButtonBarRC_itemPaddingRC = 12;
		public static final int ButtonBarRC_itemPaddingLeftRC = 13;
		public static final int ButtonBarRC_itemPaddingRightRC = 14;
		public static final int ButtonBarRC_itemPaddingTopRC = 15;
		public static final int ButtonBarRC_itemPaddingBottomRC = 16;
		public static final int ButtonBarRC_backgroundBarRC = 17;

		public static final int[] ColumnDragableListView = {
				2130772120, 2130772121,
				2130772122 };
		public static final int ColumnDragableListView_enableFastScroll = 0;
		public static final int ColumnDragableListView_popTipInterval = 1;
		public static final int ColumnDragableListView_popTipItemCount = 2;

		public static final int CommonBrowserLayout_has_font_setting = 0;

		public static final int CompanyNotice_company_news_title_textsize = 0;
		public static final int CompanyNotice_company_news_source_textsize = 1;
		public static final int CompanyNotice_company_news_line_height = 2;

		public static final int CurveType_rid = 0;

		public static final int DBXGTable_dbxgType = 0;

		public static final int DianBoXuanGuLandscape_xuanGuType = 0;

		public static final int DragableListViewItemExt_isRestoreButton = 0;

		public static final int DragableListViewItem_cellWidth = 0;
		public static final int DragableListViewItem_cellHeight = 1;
		public static final int DragableListViewItem_headerNameWidth = 2;
		public static final int DragableListViewItem_fixCount = 3;

		public static final int DrawLine_drawLine_lineWidth = 0;
		public static final int DrawLine_drawLine_colors = 1;

		public static final int DzjyTransaction_jyType = 0;

		public static final int FiveGearsTable_showLeftBorderFiveGears = 0;
		public static final int FiveGearsTable_requestRowsFiveGears = 1;
		public static final int FiveGearsTable_bgColorFiveGears = 2;
		public static final int FiveGearsTable_showLeftAngleFiveGears = 3;
		public static final int FiveGearsTable_showRightAngleFiveGears = 4;

		public static final int GgqqTransaction_ggqqType = 0;

		public static final int HQNewsList_hq_news_line_height = 0;
		public static final int HQNewsList_hq_news_title_textsize = 1;
		public static final int HQNewsList_hq_news_source_textsize = 2;
		public static final int HQNewsList_hq_news_type = 3;

		public static final int HXSwitchButton_text_on = 0;
		public static final int HXSwitchButton_text_off = 1;
		public static final int HXSwitchButton_switch_textColor = 2;
		public static final int HXSwitchButton_switch_textSize = 3;
		public static final int HXSwitchButton_onStatus = 4;

		public static final int HangqingItem_hangqingItem_groupindex = 0;
		public static final int HangqingItem_hangqingItem_childindex = 1;

		public static final int InputMethodService_imeFullscreenBackground = 0;
		public static final int InputMethodService_imeExtractEnterAnimation = 1;
		public static final int InputMethodService_imeExtractExitAnimation = 2;

		public static final int KFSJJTransaction_kfsjjType = 0;

		public static final int ListMenuItem_menuimage = 0;
		public static final int ListMenuItem_menutext = 1;
		public static final int ListMenuItem_menuid = 2;

		public static final int ListViewWDate_lvwd_frameid = 0;
		public static final int ListViewWDate_lvwd_lv_pageid = 1;

		public static final int MenuList_menulist_ids = 0;
		public static final int MenuList_menulist_titles = 1;

		public static final int MultiDirectionSlidingDrawer_direction = 0;

		public static final int NewsBase_requestUrl = 0;
		public static final int NewsBase_newsItemLayout = 1;

		public static final int NewsGroup_groupType = 0;

		public static final int OTCDeal_dealType = 0;

		public static final int OTCQuery_pageId = 0;

		public static final int PanKouHangQing_hqtype = 0;

		public static final int PullToRefresh2_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh2_ptrHeaderBackground = 1;
		public static final int PullToRefresh2_ptrHeaderTextColor = 2;
		public static final int PullToRefresh2_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh2_ptrMode = 4;
		public static final int PullToRefresh2_ptrShowIndicator = 5;
		public static final int PullToRefresh2_ptrDrawable = 6;
		public static final int PullToRefresh2_ptrDrawableStart = 7;
		public static final int PullToRefresh2_ptrDrawableEnd = 8;
		public static final int PullToRefresh2_ptrOverScroll = 9;
		public static final int PullToRefresh2_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh2_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh2_ptrAnimationStyle = 12;
		public static final int PullToRefresh2_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh2_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh2_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh2_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh2_ptrDrawableTop = 17;
		public static final int PullToRefresh2_ptrDrawableBottom = 18;

		public static final int PullToRefresh_loadingBackground = 0;
		public static final int PullToRefresh_adapterViewBackground = 1;
		public static final int PullToRefresh_headerBackground = 2;
		public static final int PullToRefresh_headerTextColor = 3;
		public static final int PullToRefresh_mode = 4;
		public static final int PullToRefresh_msgtype = 5;

		public static final int Queue_fillcolor = 0;
		public static final int Queue_fontcolor = 1;

		public static final int RevisePassword_passwordTag = 0;

		public static final int RzrqTransaction_rzrqType = 0;

		public static final int SelectStockList_componentId = 0;

		public static final int SimpleNaviBar_inflatedLayoutId = 0;
		public static final int SimpleNaviBar_textId = 1;

		public static final int SimpleTable_item_layout = 0;
		public static final int SimpleTable_enableFastScroll = 1;
		public static final int SimpleTable_popTipInterval = 2;
		public static final int SimpleTable_popTipItemCount = 3;
		public static final int SimpleTable_contextMenuName = 4;
		public static final int SimpleTable_contextMenuId = 5;

		public static final int StockListBoardSimpleIndustry_bkgg_frameid = 0;

		public static final int StockSDMMAndCJTJContainer_wydg_url = 0;
		public static final int StockSDMMAndCJTJContainer_permissionBite = 1;

		public static final int StockSearch_pageid = 0;
		public static final int StockSearch_frameid = 1;

		public static final int SwipeLayout_drag_edge = 0;
		public static final int SwipeLayout_leftEdgeSwipeOffset = 1;
		public static final int SwipeLayout_rightEdgeSwipeOffset = 2;
		public static final int SwipeLayout_topEdgeSwipeOffset = 3;
		public static final int SwipeLayout_bottomEdgeSwipeOffset = 4;
		public static final int SwipeLayout_show_mode = 5;
		public static final int SwipeLayout_clickToClose = 6;

		public static final int TableHeader_whoseHead = 0;

		public static final int ToolBar_toolBar_itemPaddingBottom = 0;
		public static final int ToolBar_toolBar_itemTextSize = 1;
		public static final int ToolBar_toolBar_itemTextLargeSize = 2;
		public static final int ToolBar_toolBar_bottomBarWidth = 3;
		public static final int ToolBar_toolBar_bottomBarHeight = 4;
		public static final int ToolBar_toolBar_buttonSplitHeight = 5;
		public static final int ToolBar_toolBar_isPageNaviTitle = 6;
		public static final int ToolBar_toolBar_selectTextColor = 7;
		public static final int ToolBar_toolBar_unSelectTextColor = 8;
		public static final int ToolBar_toolBar_selectBottonBarColor = 9;
		public static final int ToolBar_toolBar_hasRedPoint = 10;

		public static final int Transaction_transType = 0;

		public static final int TwoGroupAssociatedExpandableList_groupNameResourceId = 0;
		public static final int TwoGroupAssociatedExpandableList_groupOneNameResourceId = 1;
		public static final int TwoGroupAssociatedExpandableList_groupOneIdResourceId = 2;
		public static final int TwoGroupAssociatedExpandableList_groupTwoNameResourceId = 3;
		public static final int TwoGroupAssociatedExpandableList_groupTwoIdResourceId = 4;
		public static final int TwoGroupAssociatedExpandableList_referenceCtrlId = 5;

		public static final int ViewScroller_defaultScreen = 0;
		public static final int ViewScroller_drawPageIndex = 1;
		public static final int ViewScroller_alignParentDirection = 2;
		public static final int ViewScroller_canMoveInBoundry = 3;
		public static final int ViewScroller_hasNavibar = 4;

		public static final int WLPageAttrs_requestFrameID = 0;
		public static final int WLPageAttrs_requestPageID = 1;

		public static final int WheelHorizontalView_selectionDividerWidth = 0;

		public static final int WheelVerticalView_selectionDividerHeight = 0;

		public static final int XNProduct_xnType = 0;

		public static final int XTLCTransaction_xtlcType = 0;

		public static final int XinSBTransaction_xinSBPageType = 0;

		public static final int YysgTransaction_yyType = 0;

		public static final int ZqhgTransaction_hgType = 0;
		public static final int ZqhgTransaction_zyqType = 1;

		public static final int yhlcTransaction_yhlcPageType = 0;
	}
}
