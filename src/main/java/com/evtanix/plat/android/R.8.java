package com.evtanix.plat.android;

public final class R {
	
	/*
	* ID
	*/
	public static final class id {
		public final static int min_text = 2131366203;
		public final static int mmdl = 2131363195;
		/** 手机验证码主布局 */
		public static final int mobileVerifyLayout = 2131365875;
		/**手机号码*/
		public final static int mobile_number = 2131363833;
		public static final int mobile_number_edit = 2131365878;
		public static final int mobile_number_layout = 2131365876;
		public static final int mobile_number_text = 2131365877;
		public final static int mocroloan_hyxq_item1=2131364596;
		public final static int mocroloan_hyxq_item2=2131364597;
		public static final int mode_name = 2131365356;
		/**修改按钮*/
		public final static int modify = 2131366219;
		public final static int modify_btn = 2131364684;
		/**修改密码提示语*/
		public final static int modify_pwd_notice = 2131363152;
		/**修改储备金*/
		public static final int modify_reserve_amount = 2131365458;
		/** 星期一 */
		public final static int monday = 2131361955;
		public final static int money = 2131365715;
		/**资金密码*/
		public final static int money_password = 2131363776;
		public final static int moneycolumn = 2131364189;
		/**资金密码*/
		public final static int moneypwd = 2131363763;
		public final static int moni_hline = 2131365931;
		public final static int more = 2131364753;
		public final static int more_account_bg = 2131362304;
		public final static int more_account_click_zone = 2131362303;
		public final static int more_account_txt = 2131362305;
		public final static int more_hot_recommend = 2131362253;
		public final static int moretext = 2131362838;
		public final static int mrdl = 2131362456;
		public final static int msgview = 2131362714;
		public final static int multi_account_switch = 2131363975;
		public final static int multiprice_mmdl = 2131362306;
		public final static int multiprice_sd = 2131362307;
		public final static int myBankuaiGGTable = 2131363254;
		public final static int myGGDdeTable = 2131363460;
		/** 股指期货表格 */
		public final static int myStockIndexFuturesTable = 2131363711;
		public final static int my_warning_btn = 2131366071;
		public final static int mycontanerfather = 2131362211;
		public final static int myimg = 2131362335;
		public final static int mytarde_pk_redline = 2131363543;
		public final static int mytech_buttonbar = 2131363528;
		public final static int mytrade_delte_bar = 2131363674;
		public final static int mytrade_line = 2131363503;
		public final static int mytrade_login_button = 2131363514;
		public final static int mytrade_logo_iv = 2131363545;
		public static final int mytrade_ok_button = 2131363673;
		public final static int mytrade_pk_greenline = 2131363544;
		public final static int mytrade_pkbfb = 2131363534;
		public final static int mytrade_pkbg_layout = 2131363532;
		public final static int mytrade_pkline_layout = 2131363542;
		public final static int mytrade_pkshare_bt = 2131363546;
		public final static int mytrade_qwbyh = 2131363536;
		public static final int mytrade_service_image = 2131363512;
		public static final int mytrade_service_layout = 2131363511;
		public static final int mytrade_service_text = 2131363513;
		public final static int mytrade_syzj = 2131363661;
		public final static int mytrade_tip_layout = 2131363509;
		public final static int mytrade_tip_text = 2131363510;
		public final static int mytrade_zdd = 2131363535;
		public final static int name = 2131361979;
		public final static int name_content = 2131364673;
		public final static int name_title = 2131364672;
		public final static int name_value = 2131364726;
		public final static int namecontent = 2131365908;
		public final static int nav_tittle = 2131363023;
		public final static int navi_animation_label = 2131362011;
		public final static int navi_bar = 2131363181;
		public final static int navi_btn_back = 2131363199;
		public final static int navi_btn_search = 2131363200;
		public static final int navi_buttonbar = 2131363196;
		public static final int navi_content = 2131363197;
		public final static int navi_help = 2131366225;
		public static final int navi_more = 2131365792;
		public final static int navi_subhead = 2131362139;
		public static final int navi_tianjia = 2131364472;
		public final static int navi_title = 2131362075;
		/** 关闭*/
		public final static int navi_title_close = 2131362269;
		public final static int navi_title_message = 2131362076;
		public final static int navi_title_messagecenter = 2131362271;
		public final static int navi_title_push_layout = 2131362078;
		public final static int navi_title_push_point = 2131362079;
		public final static int navi_title_right = 2131362008;
		public final static int navi_title_right_button = 2131363754;
		public final static int navi_title_setting = 2131362077;
		public final static int navi_title_username = 2131362070;
		public final static int navi_title_username_bar = 2131362069;
		public final static int navi_title_username_icon = 2131362080;
		public final static int nbhzls = 2131363913;
		public final static int nbhzls_list = 2131363914;
		/** 内盘 */
		public final static int neipan = 2131362113;
		/** 内盘值 */
		public final static int neipan_value = 2131362114;
		public static final int netcashbalances = 2131362224;
		public static final int netcashbalances_value = 2131362225;
		public final static int new_fenhong_blank = 2131363853;
		public final static int new_fenhong_content_tv = 2131363855;
		public final static int new_fenhong_title_tv = 2131363854;
		public final static int new_pass_again_et = 2131364859;
		public final static int new_pass_et = 2131364858;
		/**最新价txtView*/
		public static final int new_price = 2131362013;
		public final static int new_stock_list = 2131364694;
		public final static int new_title_search=2131366014;
		public final static int newest = 2131365263;
		public final static int newpassword = 2131363140;
		public static final int newsMoreNaviBar = 2131363198;
		public final static int news_column = 2131363549;
		public final static int news_companynotice = 2131361835;
		public final static int news_f10 = 2131361836;
		public final static int news_gg = 2131361837;
		public final static int news_group = 2131363550;
		public final static int news_gundong = 2131361838;
		public final static int news_hq_news = 2131361839;
		public final static int news_jihui = 2131361840;
		public final static int news_lmdh = 2131361841;
		public final static int news_lmdh_lm = 2131361842;
		/*每日精选*/
		public final static int news_mrjx=2131361843;
		public final static int news_layout=2131366249;
		public final static int news_textView=2131366250;
		public final static int news_imageView=2131366251;
		/*新闻*/
		public final static int news_xw=2131361844;
		/*研报*/
		public final static int news_yb=2131361845;
		public final static int news_zxg=2131361846;
		public final static int newscolumn_item = 2131365727;
		public final static int news_item_check = 2131365939;
		public static final int newscolumn_item_text = 2131365940;
		public static final int newscontent_pagequeue = 2131363573;
		public static final int newstock_code = 2131363004;
		public static final int newstock_date = 2131363005;
		public final static int newstock_firstpage_lv = 2131364689;
		public final static int newstock_loan_view = 2131364687;
		public static final int newstock_lv = 2131364690;
		public static final int newstock_name = 2131363003;
		public final static int newstock_name_tv = 2131364697;
		public final static int newstock_purchase_btn = 2131364698;
		public final static int newstock_purchase_view = 2131364686;
		public final static int newstock_repay_view = 2131364688;
		public static final int newstocks = 2131363127;
		public final static int nextMonth = 2131361950;
		public final static int next_btn = 2131363424;
		/**下一步*/
		public final static int next_deal_btn = 2131364553;
		public final static int next_step = 2131364604;
		public final static int next_step_btn = 2131364156;
		public final static int nianhuayilv = 2131362755;
		public static final int no_contacts = 2131363204;
		public final static int no_data = 2131363128;
		public final static int no_data_notice = 2131364647;
		public final static int no_fund_ll=2131362266;
		public final static int no_fund_tv=2131362267;
		public final static int no_new_stock = 2131364695;
		public final static int no_reach_notice = 2131364147;
		/** 内容为空时提示框 */
		public final static int nodata_tips = 2131366201;
		public final static int nodata_tv = 2131362082;
		public final static int noice_layout = 2131364157;
		public final static int normal_layout = 2131362586;
		public final static int nosupporttip = 2131362206;
		public static final int notice = 2131362003;
		public final static int notice_num_sp = 2131364056;
		public final static int notice_num_tv = 2131364055;
		public final static int notice_tv = 2131364599;
		public final static int notifytype = 2131365978;
		public final static int num = 2131366068;
		public final static int numTip = 2131366091;
		public static final int ok = 2131366223;
		public static final int ok_btn = 2131362471;
		public static final int old_pass_et = 2131364857;
		public final static int one_buy_sale = 2131362191;
		/** 1/4仓 */
		public final static int one_four_chicang = 2131362492;
		/**一键同意*/
		public final static int one_key_agree = 2131365587;
		public final static int one_key_btn = 2131365579;
		public final static int one_key_cancel = 2131365590;
		/**一键不同意*/
		public final static int one_key_disagree = 2131365588;
		/**一键放弃*/
		public final static int one_key_giveup = 2131365589;
		public final static int onekey_layout = 2131365586;
		/** 1/3仓 */
		public final static int one_third_chicang = 2131362491;
		public static final int open_account = 2131363572;
		public final static int open_account_layout = 2131362686;
		/**开户*/
		public final static int open_an_account = 2131364471;
		public final static int open_data_1 = 2131364705;
		public final static int open_data_2 = 2131364706;
		public final static int openaccount_help_text = 2131363064;
		public final static int openaccount_help_title = 2131363559;
		public static final int openaccount_layout = 2131363063;
		public static final int opened_permission = 2131364148;
		public final static int openendedfundNeviBar = 2131361905;
		public final static int operat_type_layout = 2131364016;
		/**操作类型*/
		public final static int operat_type_tv = 2131364017;
		public final static int operate = 2131365714;
		public final static int operation_close_logo = 2131362616;
		public final static int operation_logo = 2131362615;
		public static final int opp_num_et = 2131364062;
		public final static int opp_num_tv = 2131364061;
		public final static int oprate_layout = 2131366218;
		public final static int opt_layout = 2131362081;
		public final static int option_layout = 2131364100;
		public final static int option_split = 2131365980;
		public final static int option_weituo = 2131361893;
		public final static int orderDate = 2131362533;
		public final static int orderDate_hint = 2131362532;
		public final static int orderDate_layout = 2131362531;
		public final static int order_list = 2131362286;
		public final static int order_name = 2131363013;
		public final static int order_navi_right_btn = 2131362140;
		public final static int order_navi_title = 2131362258;
		public final static int order_num = 2131365573;
		public final static int ordinary_account_et = 2131364867;
		public final static int ordinary_seat_et = 2131364866;
		/**原始价格*/
		public static final int original_price = 2131363667;
		public final static int otc_content_check = 2131364773;
		public final static int otc_content_cz = 2131364785;
		public final static int otc_content_jz = 2131364767;
		/**可用份额*/
		public final static int otc_content_ky = 2131364769;
		public final static int otc_content_money = 2131364771;
		public final static int otc_content_no = 2131364777;
		public final static int otc_content_product = 2131364764;
		public final static int otc_content_pz = 2131364781;
		public final static int otc_item_tv = 2131365954;
		public final static int otc_item_tv1 = 2131365955;
		public final static int otc_kh_company = 2131364757;
		public final static int otc_kh_company_rl = 2131364758;
		public final static int otc_kh_company_tv = 2131364759;
		/**开户图标*/
		public final static int otc_kh_iv = 2131364760;
		/**开户状态*/
		public final static int otc_kh_status = 2131364761;
		/**开户状态tv*/
		public final static int otc_kh_status_tv = 2131364762;
		/**开户信息列表*/
		public final static int otc_khxx_lv = 2131364794;
		public final static int otc_khxx_propmt = 2131364793;
		/**可用份额*/
		public final static int otc_ky_tv = 2131364770;
		public final static int otc_money_et = 2131364772;
		/**产品代码*/
		public final static int otc_product_code_tv = 2131364765;
		public final static int otc_product_cz_iv = 2131364788;
		public final static int otc_product_cz_rl = 2131364786;
		public final static int otc_product_cz_tv = 2131364787;
		/**产品净值*/
		public final static int otc_product_jz_tv = 2131364768;
		/**产品名称*/
		public final static int otc_product_name_tv = 2131364766;
		public final static int otc_product_no_iv = 2131364780;
		public final static int otc_product_no_rl = 2131364778;
		public final static int otc_product_no_tv = 2131364779;
		public final static int otc_product_pz_iv = 2131364784;
		public final static int otc_product_pz_rl = 2131364782;
		public final static int otc_product_pz_tv = 2131364783;
		public final static int otc_tips_tv = 2131364789;
		public final static int otc_webview=2131364746;
		public static final int other_agreement_num = 2131364988;
		public final static int others = 2131363339;
		public final static int out_crj_btn = 2131365874;
		public final static int outside = 2131365974;
		public final static int page_content = 2131362854;
		public final static int page_gg_price_button = 2131363192;
		/**国债*/
		public final static int page_guozhai_jiaoyi = 2131364065;
		public final static int page_list_base = 2131362039;
		public final static int page_num = 2131363706;
		public final static int page_slide = 2131363707;
		public final static int page_title_bar = 2131362844;
		public static final int page_weituo_block_trading_top_layout = 2131363784;
		public static final int page_weituo_szylxx = 2131365159;
		public static final int page_weituo_szylxx_firstpage_next = 2131365158;
		public static final int page_weituo_szylxx_fristpage = 2131365156;
		public static final int page_weituo_szylxx_xg = 2131365161;
		public static final int page_weituo_szylxx_xylxx = 2131365160;
		public static final int page_weituo_xed_yqsq_confirm = 2131364671;
		/**产品名称*/
		public static final int page_weituo_xed_yqsq_cpmc = 2131364653;
		/**还款金额*/
		public static final int page_weituo_xed_yqsq_hkje = 2131364658;
		/**还款日期*/
		public static final int page_weituo_xed_yqsq_hkrq = 2131364657;
		public static final int page_weituo_xed_yqsq_htbh_arrow = 2131364651;
		/**合约编号*/
		public static final int page_weituo_xed_yqsq_hybh = 2131364650;
		/**合约编号*/
		public static final int page_weituo_xed_yqsq_hybh_value = 2131364652;
		/**借款金额*/
		public static final int page_weituo_xed_yqsq_jkje = 2131364656;
		/**借款日期*/
		public static final int page_weituo_xed_yqsq_jkrq = 2131364655;
		public static final int page_weituo_xed_yqsq_sjjkzq = 2131364664;
		public static final int page_weituo_xed_yqsq_sjjkzq_value = 2131364665;
		public static final int page_weituo_xed_yqsq_sjyhje = 2131364666;
		public static final int page_weituo_xed_yqsq_sjyhje_value = 2131364667;
		public static final int page_weituo_xed_yqsq_sqyqqx = 2131364659;
		public static final int page_weituo_xed_yqsq_sqyqqx_arrow = 2131364660;
		public static final int page_weituo_xed_yqsq_sqyqqx_value = 2131364661;
		public static final int page_weituo_xed_yqsq_yqhkrq = 2131364662;
		public static final int page_weituo_xed_yqsq_yqhkrq_value = 2131364663;
		/**延期还款原因*/
		public static final int page_weituo_xed_yqsq_yqhkyy = 2131364668;
		/**延期还款原因*/
		public static final int page_weituo_xed_yqsq_yqhkyy_arrow = 2131364669;
		/**延期还款原因*/
		public static final int page_weituo_xed_yqsq_yqhkyy_value = 2131364670;
		/**证券代码*/
		public static final int page_weituo_xed_yqsq_zqdm = 2131364654;
		/** 当前页码*/
		public final static int pageindex = 2131362674;
		public final static int pagesdmm = 2131363569;
		public static final int paget_weituo_xxhx_tv = 2131365157;
		public final static int param_layout = 2131362482;
		public final static int param_list = 2131362308;
		public final static int param_list_arrow=2131365957;
		public final static int param_name=2131365956;
		public final static int param_setting_item=2131365944;
		public final static int parentPanel = 2131362876;
		public final static int parities_content_tv = 2131363812;
		public final static int parities_tv = 2131363811;
		public final static int passwordTip = 2131363487;
		public final static int password_tip = 2131363477;
		public final static int path = 2131362611;
		public final static int pause_date_layout = 2131364215;
		public final static int pdf_showpages = 2131363705;
		public final static int people_num_value = 2131362705;
		public final static int period=2131361814;
		public final static int period_lay = 2131365840;
		/**周期图片*/
		public final static int periodimg = 2131365844;
		public final static int periodlayout = 2131365842;
		/**周期*/
		public final static int periodtv = 2131365843;
		public final static int permission_cb = 2131365889;
		public final static int permission_close_btn = 2131364155;
		public final static int permission_name = 2131365891;
		public final static int permission_open_btn = 2131364154;
		public final static int permission_open_list = 2131364601;
		public final static int permission_status = 2131365890;
		public static final int peroidtechl2buttonlist_component = 2131365832;
		public final static int personcolumn = 2131364181;
		public final static int persontip = 2131364184;
		public static final int ph_data_layout = 2131365009;  
		public final static int ph_zq_navi_title = 2131362037;
		public final static int ph_zq_note = 2131364796;
		public final static int ph_zq_note_layout = 2131364795;
		/** 手机*/
		public final static int phone = 2131363748;
		public final static int phoneNum = 2131363151;
		public final static int phoneNumberTip = 2131363486;
		/** 手机 */
		public final static int phone_1 = 2131363747;
		public static final int phone_content = 2131364679;
		public final static int phone_notice = 2131363017;
		public final static int phone_num = 2131363213;
		public static final int phone_title = 2131364678;
		public final static int phzq = 2131364800;
		public final static int phzq_radiogroup = 2131364797;
		public final static int pic_yzm = 2131364503;
		public static final int pingcang_textview = 2131362576;
		/** 平盘 */
		public final static int pingpan = 2131362144;
		/* 平盘值*/
		public final static int pingpan_value = 2131362145;
		public final static int pinzhong = 2131364113;
		public final static int pk_btn = 2131363527;
		public final static int pk_progress = 2131363541;
		public static final int point_show_user = 2131364273;
		/** 点位*/
		public final static int points = 2131362869;
		public final static int policy_arrow_image = 2131362480;
		public final static int policy_layout = 2131362478;
		public final static int policy_name_tv = 2131362479;
		public final static int policy_tv = 2131362481;
		public final static int post_content = 2131364683;
		public final static int post_title = 2131364682;
		public static final int postimage = 2131365854;
		public static final int pre_view = 2131362904;
		public final static int prevMonth = 2131361947;
		public final static int prewarning_list = 2131362028;
		public final static int price = 2131362863;
		public final static int price_lay = 2131364333;
		public final static int price_title=2131363182;
		public final static int price_value = 2131365282;
		public final static int pricecontent = 2131365914;
		public final static int pricedialog = 2131362083;
		public final static int process = 2131363604;
		public final static int product = 2131364208;
		public final static int productName = 2131362946;
		public final static int productName2 = 2131362947;
		public final static int productName3 = 2131362950;
		public final static int productName4 = 2131362952;
		public final static int productName5 = 2131362953;
		public final static int product_bar = 2131364754;
		public final static int product_code = 2131362887;
		public final static int product_code_et = 2131364270;
		public static final int product_code_rl = 2131364268;
		public static final int product_code_spinner = 2131364232;
		public static final int product_code_tv = 2131364269;
		public final static int product_code_value = 2131364311;
		public final static int product_com_layout = 2131362948;
		public final static int product_com_tv = 2131362949;
		public final static int product_com_tvshow = 2131362951;
		public final static int product_date = 2131364261;
		public final static int product_date_text = 2131364262;
		public final static int product_end_date_tv = 2131362968;
		public final static int product_level = 2131362890;
		public final static int product_level_label = 2131362888;
		public final static int product_limit_tv = 2131362962;
		public final static int product_list = 2131364197;
		public final static int product_ll = 2131365953;
		public final static int product_name = 2131362884;
		public final static int product_name_layout = 2131362936;
		/**产品名称*/
		public final static int product_name_text = 2131364258;
		public final static int product_name_tv=2131362937;
		/**产品名称展示*/
		public final static int product_name_tvshow = 2131362938;
		public final static int product_rec = 2131362893;
		public final static int product_rec_label = 2131362892;
		public final static int product_rise = 2131362891;
		public final static int product_rise_label = 2131362885;
		public final static int product_status = 2131364206;
		public final static int product_status_spinner = 2131364259;
		public final static int product_status_tv = 2131364207;
		public final static int product_subscription_title = 2131364222;
		public final static int products = 2131362683;
		public final static int progress = 2131361898;
		public final static int progress_below_button = 2131363639;
		public final static int progress_below_textview = 2131363638;
		public final static int progress_percent = 2131361936;
		public final static int progress_text = 2131365858;
		public final static int prompt_content = 2131362503;
		/**提示*/
		public final static int prompt_str = 2131364325;
		public final static int proposal_num_sp = 2131364058;
		public final static int proposal_num_tv = 2131364057;
		public final static int public_price_1 = 2131364707;
		public final static int public_price_2 = 2131364708;
		public final static int publish_date_tv = 2131363696;
		public static final int pullDownFromTop = 2131361868;
		public static final int pullFromEnd = 2131361885;
		public static final int pullFromStart = 2131361886;
		public final static int pullUpFromBottom = 2131361869;
		public final static int pull_from_last_time = 2131365985;
		public final static int pull_out = 2131361892;
		public static final int pull_refresh_expandable_list = 2131362358;
		public final static int pull_refresh_list = 2131363116;
		/** 下拉刷新箭头 */
		public static final int pull_to_refresh_image = 2131365536;
		/** 下拉刷新进度条 */
		public static final int pull_to_refresh_progress = 2131365535;
		/** 二级标题 */
		public static final int pull_to_refresh_sub_text = 2131365540;
		/** 一级标题 */
		public static final int pull_to_refresh_text = 2131365537;
		/** 最后一次刷新时间 */
		public static final int pull_to_refresh_updated_at = 2131365538;
		public final static int purchase_date_1 = 2131364703;
		public final static int purchase_date_2 = 2131364704;
		public final static int push_bars = 2131363580;
		public final static int push_check = 2131365988;
		public final static int push_content = 2131363587;
		public final static int push_hint = 2131365987;
		public final static int push_msg_intro = 2131362366;
		public final static int push_msg_purchase = 2131362364;
		public final static int push_msg_time = 2131362365;
		public final static int push_name = 2131365986;
		/** 推送消息设置 -> 列表 */
		public final static int push_setting_list = 2131363590;
		/** 推送开关 */
		public final static int push_switch = 2131362353;
		public static final int push_tip = 2131362006;
		public static final int push_tip_layout = 2131362004;
		public final static int put_off = 2131364399;
		public final static int pwd = 2131363153;
		public final static int pwd_edit = 2131365933;
		public final static int pwd_icon_image = 2131363310;
		public final static int pwd_image = 2131365932;
		/** 期权*/
		public final static int qiquan = 2131365238;
		public final static int qqhy_select_title = 2131365246;
		public final static int qqhy_select_title_layout = 2131365245;
		public final static int qqhylist = 2131365269;
		public final static int qqmc = 2131365261;
		public final static int qqqzmn_image = 2131365211;
		public final static int qqqzmn_layout = 2131365209;
		public final static int qqqzmn_text = 2131365210;
		public final static int qs_arrow_image = 2131364476;
		public final static int qs_image = 2131364474;
		public static final int qs_logo_image = 2131362298;
		public static final int qs_name_text = 2131362299;
		public final static int qs_name_view = 2131364475;
		public final static int qslogo = 2131363306;
		public final static int qtserver = 2131362426;
		public static final int qtserver_iv = 2131362428;
		public static final int qtserver_tv = 2131362427;
		public static final int query = 2131363911;
		public static final int query_btn = 2131364020;
		public final static int query_new_stock = 2131364696;
		public final static int query_time = 2131365025;
		public static final int question_btn = 2131363056;
		public static final int question_layout = 2131363059;
		public final static int question_text = 2131363563;
		public final static int queue_scroller = 2131363523;
		public final static int r1c2 = 2131365897;
		public final static int radioButton=2131363344;
		public final static int radio_btn = 2131362977;
		public final static int raise_end_date_tv = 2131362966;
		public final static int raise_start_date_tv = 2131362965;
		public final static int rate_text = 2131362223;
		public final static int rbPeiHao = 2131364798;
		public final static int rbZhongQian = 2131364799;
		public final static int rb_account_zijin = 2131363223;
		public final static int rb_jd = 2131363396;
		public final static int rb_jdzzixun = 2131365493;
		public final static int rb_jj = 2131363395;
		public final static int rb_jz = 2131363397;
		public final static int rb_jz2 = 2131363398;
		public static final int rb_licai_product = 2131365489;
		public static final int rb_nonuser = 2131365479;
		public final static int rb_passport = 2131363224;
		public static final int rb_server = 2131363025;
		public static final int rb_star = 2131365983;
	}
}
