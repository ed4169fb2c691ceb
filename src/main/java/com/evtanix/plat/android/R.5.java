package com.evtanix.plat.android;

/*
 * This file is an excerpt of the R class. It holds the nested layout resource
 * constants, from jdz_product_introduction_jinzuan_xinan through
 * page_weituo_dbp_pl_buy. The other parts of the class are not shown here.
 */
public final class R {

    public static final class layout {
        public static final int jdz_product_introduction_jinzuan_xinan=
                0x7f030121;
        public static final int jdz_product_introduction_jinzun_xinan=
                0x7f030122;
        public static final int jdz_wdjdz_list_btn=
                0x7f030123;
        public static final int jdz_zixun_yyb_login=
                0x7f030124;
        public static final int jfshop_listview_item=
                0x7f030125;
        public static final int jhlc_spinner_item=
                0x7f030126;
        public static final int jumpapp_view=
                0x7f030127;
        public static final int launch_layout=
                0x7f030128;
        public static final int merge_current_day_weituo_query=
                0x7f030129;
        public static final int merge_weituo_cd=
                0x7f03012a;
        public static final int merge_weituo_xtlc_rg=
                0x7f03012b;
        public static final int merge_weituo_yhlc_rg=
                0x7f03012c;
        public static final int microloan_add_pledge_item=
                0x7f03012d;
        public static final int microloan_add_pledge_item_new=
                0x7f03012e;
        public static final int microloan_addpledge_product_list_item=
                0x7f03012f;
        public static final int microloan_bynum_product_list_dialog_item=
                0x7f030130;
        public static final int microloan_bynum_product_list_item=
                0x7f030131;
        public static final int microloan_product_list_dialog_item=
                0x7f030132;
        public static final int microloan_product_list_item=
                0x7f030133;
        public static final int microloan_product_list_item_new=
                0x7f030134;
        public static final int newstock_pre_public_item=
                0x7f030135;
        public static final int newuser_view_toast=
                0x7f030136;
        public static final int page_about=
                0x7f030137;
        public static final int page_about_qs=
                0x7f030138;
        public static final int page_ad_webview=
                0x7f030139;
        public static final int page_add_tech=
                0x7f03013a;
        public static final int page_american_stock=
                0x7f03013b;
        public static final int page_analysis_master=
                0x7f03013c;
        public static final int page_announcement=
                0x7f03013d;
        public static final int page_bankuai_gegu_landscape=
                0x7f03013e;
        public static final int page_bankuaidde_order=
                0x7f03013f;
        public static final int page_bankuaigegu_order=
                0x7f030140;
        public static final int page_bind_mobile=
                0x7f030141;
        public static final int page_bind_mobile_confirm=
                0x7f030142;
        public static final int page_browser=
                0x7f030143;
        public static final int page_caitong_lccp=
                0x7f030144;
        public static final int page_caitong_yyb=
                0x7f030145;
        public static final int page_cc_market_online=
                0x7f030146;
        public static final int page_cfxf_browser=
                0x7f030147;
        public static final int page_change_server=
                0x7f030148;
        public static final int page_chicang_help=
                0x7f030149;
        public static final int page_civil_futures=
                0x7f03014a;
        public static final int page_common_browser=
                0x7f03014b;
        public static final int page_company_notice_content=
                0x7f03014c;
        public static final int page_cxg_selectstocklist=
                0x7f03014d;
        public static final int page_dangri_chengjiao=
                0x7f03014e;
        public static final int page_dangri_weituo=
                0x7f03014f;
        public static final int page_designpassword_descrip=
                0x7f030150;
        public static final int page_df_selectstocklist=
                0x7f030151;
        public static final int page_download_progress=
                0x7f030152;
        public static final int page_dp_fenshi_h_new=
                0x7f030153;
        public static final int page_dp_kline_h_new=
                0x7f030154;
        public static final int page_dp_kline_new=
                0x7f030155;
        public static final int page_duojindaixiao=
                0x7f030156;
        public static final int page_electric_setting=
                0x7f030157;
        public static final int page_exchange_quotations=
                0x7f030158;
        public static final int page_exit_app=
                0x7f030159;
        public static final int page_exit_app_qs=
                0x7f03015a;
        public static final int page_f10=
                0x7f03015b;
        public static final int page_f10_news_wjs=
                0x7f03015c;
        public static final int page_feedback_webview=
                0x7f03015d;
        public static final int page_finance_jjlc_product_detail=
                0x7f03015e;
        public static final int page_finance_jjlc_xinan_list=
                0x7f03015f;
        public static final int page_finance_list_baseadpteritem=
                0x7f030160;
        public static final int page_finance_xnlc_product_detail=
                0x7f030161;
        public static final int page_finance_xnls_xinan_list=
                0x7f030162;
        public static final int page_finance_xtlc_product_detail=
                0x7f030163;
        public static final int page_finance_xtlc_xinan_list=
                0x7f030164;
        public static final int page_finance_yhlc_product_detail=
                0x7f030165;
        public static final int page_finance_yhlc_xinan_list=
                0x7f030166;
        public static final int page_firstpage_dynamic_caitong=
                0x7f030167;
        public static final int page_firstpage_dynamic_qs=
                0x7f030168;
        public static final int page_firstpage_fgxq=
                0x7f030169;
        public static final int page_firstpage_lcsc=
                0x7f03016a;
        public static final int page_firstpage_revice_password=
                0x7f03016b;
        public static final int page_firstpage_xgfx=
                0x7f03016c;
        public static final int page_font_setting=
                0x7f03016d;
        public static final int page_for_weituo_query=
                0x7f03016e;
        public static final int page_for_weituo_query_special=
                0x7f03016f;
        public static final int page_force_com_pwd=
                0x7f030170;
        public static final int page_forget_password=
                0x7f030171;
        public static final int page_forget_password_mail=
                0x7f030172;
        public static final int page_forget_password_sms=
                0x7f030173;
        public static final int page_forgetpwd=
                0x7f030174;
        public static final int page_fxgpjy_dzxy=
                0x7f030175;
        public static final int page_fxgpjy_xyqs=
                0x7f030176;
        public static final int page_gg_f10=
                0x7f030177;
        public static final int page_gg_fenshi_h_new=
                0x7f030178;
        public static final int page_gg_fenshi_new=
                0x7f030179;
        public static final int page_gg_hangqing_price=
                0x7f03017a;
        public static final int page_gg_kline_h_new=
                0x7f03017b;
        public static final int page_gg_kline_new=
                0x7f03017c;
        public static final int page_gg_news=
                0x7f03017d;
        public static final int page_gg_price_button=
                0x7f03017e;
        public static final int page_gg_qiquan_t_price=
                0x7f03017f;
        public static final int page_gg_stock_price=
                0x7f030180;
        public static final int page_gg_stock_price_wjs=
                0x7f030181;
        public static final int page_gg_zixun=
                0x7f030182;
        public static final int page_ggdde_order=
                0x7f030183;
        public static final int page_gj_more=
                0x7f030184;
        public static final int page_gj_more_about=
                0x7f030185;
        public static final int page_gj_more_contacts=
                0x7f030186;
        public static final int page_gj_more_deparment_baidumap=
                0x7f030187;
        public static final int page_gj_more_department_list=
                0x7f030188;
        public static final int page_gj_more_disclaimer=
                0x7f030189;
        public static final int page_gj_more_feedback=
                0x7f03018a;
        public static final int page_gj_more_notice=
                0x7f03018b;
        public static final int page_gj_more_recommend_friends=
                0x7f03018c;
        public static final int page_global_market=
                0x7f03018d;
        public static final int page_guojin_disclaimer=
                0x7f03018e;
        public static final int page_guojin_firstpage=
                0x7f03018f;
        public static final int page_guojin_forget_passportpassword=
                0x7f030190;
        public static final int page_guojin_login=
                0x7f030191;
        public static final int page_guojin_news_navi=
                0x7f030192;
        public static final int page_guojin_normal_register=
                0x7f030193;
        public static final int page_guojin_register_choice=
                0x7f030194;
        public static final int page_guojin_sms_register=
                0x7f030195;
        public static final int page_gz_price=
                0x7f030196;
        public static final int page_gz_stock_price=
                0x7f030197;
        public static final int page_gz_stock_price_wjs=
                0x7f030198;
        public static final int page_gzzq_linnanchuangfu_column_list=
                0x7f030199;
        public static final int page_gzzq_sjkh=
                0x7f03019a;
        public static final int page_hangqing_ah_table=
                0x7f03019b;
        public static final int page_hangqing_bankuai=
                0x7f03019c;
        public static final int page_hangqing_bankuai_gg_header=
                0x7f03019d;
        public static final int page_hangqing_bankuai_gg_table=
                0x7f03019e;
        public static final int page_hangqing_bankuai_kanzijin=
                0x7f03019f;
        public static final int page_hangqing_bankuai_table=
                0x7f0301a0;
        public static final int page_hangqing_dianboxuangu_landscape=
                0x7f0301a1;
        public static final int page_hangqing_dianboxuangu_table=
                0x7f0301a2;
        public static final int page_hangqing_gangmeigu=
                0x7f0301a3;
        public static final int page_hangqing_gg_kanzijin=
                0x7f0301a4;
        public static final int page_hangqing_gg_kanzijin_hs=
                0x7f0301a5;
        public static final int page_hangqing_gg_qiquanbiaodiquan=
                0x7f0301a6;
        public static final int page_hangqing_global_table=
                0x7f0301a7;
        public static final int page_hangqing_guzhi=
                0x7f0301a8;
        public static final int page_hangqing_guzhi_table=
                0x7f0301a9;
        public static final int page_hangqing_guzhi_table_wjs=
                0x7f0301aa;
        public static final int page_hangqing_hgt=
                0x7f0301ab;
        public static final int page_hangqing_hgt_table=
                0x7f0301ac;
        public static final int page_hangqing_hk_guzhi_layout=
                0x7f0301ad;
        public static final int page_hangqing_hk_table=
                0x7f0301ae;
        public static final int page_hangqing_hushen=
                0x7f0301af;
        public static final int page_hangqing_hushen_guzhi_layout=
                0x7f0301b0;
        public static final int page_hangqing_jieduantj_table=
                0x7f0301b1;
        public static final int page_hangqing_market_table=
                0x7f0301b2;
        public static final int page_hangqing_market_table_wjs=
                0x7f0301b3;
        public static final int page_hangqing_qita=
                0x7f0301b4;
        public static final int page_hangqing_sanban_chengzhi_table=
                0x7f0301b5;
        public static final int page_hangqing_sanban_zuoshi_table=
                0x7f0301b6;
        public static final int page_hangqing_tiaojianxuangu=
                0x7f0301b7;
        public static final int page_hangqing_wjs=
                0x7f0301b8;
        public static final int page_hangqing_xinsanban_classify=
                0x7f0301b9;
        public static final int page_hangqing_xinsanban_guzhi_layout=
                0x7f0301ba;
        public static final int page_hangqing_xinsanban_table=
                0x7f0301bb;
        public static final int page_hgt_price_button=
                0x7f0301bc;
        public static final int page_hgt_stock_price=
                0x7f0301bd;
        public static final int page_hgt_zixun=
                0x7f0301be;
        public static final int page_hkustrade_login_jiaoyi_simple=
                0x7f0301bf;
        public static final int page_hongkong_stock=
                0x7f0301c0;
        public static final int page_hot_recommend=
                0x7f0301c1;
        public static final int page_hq_newslist=
                0x7f0301c2;
        public static final int page_hs_selectstocklist=
                0x7f0301c3;
        public static final int page_huajin_ad=
                0x7f0301c4;
        public static final int page_huajin_jqqd=
                0x7f0301c5;
        public static final int page_huajin_khzh=
                0x7f0301c6;
        public static final int page_huaxin_jfcentre=
                0x7f0301c7;
        public static final int page_huaxin_jfexchange=
                0x7f0301c8;
        public static final int page_huaxin_jfhistory=
                0x7f0301c9;
        public static final int page_huaxin_jfshop=
                0x7f0301ca;
        public static final int page_huaxin_lccentre=
                0x7f0301cb;
        public static final int page_huaxin_licaichicang=
                0x7f0301cc;
        public static final int page_index_setting=
                0x7f0301cd;
        public static final int page_industry_news=
                0x7f0301ce;
        public static final int page_introduction=
                0x7f0301cf;
        public static final int page_investor_protect_column_list=
                0x7f0301d0;
        public static final int page_investor_protect_content=
                0x7f0301d1;
        public static final int page_investor_protect_list=
                0x7f0301d2;
        public static final int page_jcal_webview=
                0x7f0301d3;
        public static final int page_jdz_cpfwylb=
                0x7f0301d4;
        public static final int page_jdz_fxntyk=
                0x7f0301d5;
        public static final int page_jdz_fxntykjh=
                0x7f0301d6;
        public static final int page_jdz_fxntyksq=
                0x7f0301d7;
        public static final int page_jdz_khfw=
                0x7f0301d8;
        public static final int page_jdz_khfw2=
                0x7f0301d9;
        public static final int page_jdz_manageproduct_xinan=
                0x7f0301da;
        public static final int page_jdz_message_content=
                0x7f0301db;
        public static final int page_jdz_moneymanagement_xinan=
                0x7f0301dc;
        public static final int page_jdz_shengji=
                0x7f0301dd;
        public static final int page_jdz_tysq_xinan=
                0x7f0301de;
        public static final int page_jdz_wdjdz=
                0x7f0301df;
        public static final int page_jdz_wdtyk=
                0x7f0301e0;
        public static final int page_jdz_wyjr=
                0x7f0301e1;
        public static final int page_jdz_wyjr_dzb=
                0x7f0301e2;
        public static final int page_jdz_wyjrxy_first=
                0x7f0301e3;
        public static final int page_jdz_wyjrxy_three=
                0x7f0301e4;
        public static final int page_jdz_wyjrxy_two=
                0x7f0301e5;
        public static final int page_jdz_xinan=
                0x7f0301e6;
        public static final int page_jdzzx_xinan=
                0x7f0301e7;
        public static final int page_jhjr_huachuang=
                0x7f0301e8;
        public static final int page_jintong_cxcc=
                0x7f0301e9;
        public static final int page_jintong_lscj=
                0x7f0301ea;
        public static final int page_jintong_lswt=
                0x7f0301eb;
        public static final int page_jishi_dde_order=
                0x7f0301ec;
        public static final int page_jishi_dde_table=
                0x7f0301ed;
        public static final int page_jishi_dde_table_landscape=
                0x7f0301ee;
        public static final int page_jjphyw_repurchase_list_cx=
                0x7f0301ef;
        public static final int page_jjphyw_withdrawals=
                0x7f0301f0;
        public static final int page_juece=
                0x7f0301f1;
        public static final int page_juece_browser=
                0x7f0301f2;
        public static final int page_jump_register_login_confirm=
                0x7f0301f3;
        public static final int page_kan_zijin=
                0x7f0301f4;
        public static final int page_lcsj_wt_cj=
                0x7f0301f5;
        public static final int page_letter_list=
                0x7f0301f6;
        public static final int page_level_buy_descrip=
                0x7f0301f7;
        public static final int page_light_setting=
                0x7f0301f8;
        public static final int page_list=
                0x7f0301f9;
        public static final int page_login=
                0x7f0301fa;
        public static final int page_login_new=
                0x7f0301fb;
        public static final int page_login_qs_new=
                0x7f0301fc;
        public static final int page_login_qs_new_ct=
                0x7f0301fd;
        public static final int page_login_sp=
                0x7f0301fe;
        public static final int page_macd_cloud_jcal_webview=
                0x7f0301ff;
        public static final int page_mall_for_zheshang=
                0x7f030200;
        public static final int page_market_order=
                0x7f030201;
        public static final int page_message_center=
                0x7f030202;
        public static final int page_message_webview=
                0x7f030203;
        public static final int page_mrjx=
                0x7f030204;
        public static final int page_msgcenter_gjyj_view=
                0x7f030205;
        public static final int page_msgcenter_layout=
                0x7f030206;
        public static final int page_my_trade_capital_selectinvest=
                0x7f030207;
        public static final int page_my_trade_capital_servenotice=
                0x7f030208;
        public static final int page_my_trade_captial=
                0x7f030209;
        public static final int page_mytech_setting=
                0x7f03020a;
        public static final int page_mytrade_pk=
                0x7f03020b;
        public static final int page_network_hall_for_zheshang=
                0x7f03020c;
        public static final int page_network_hall_new=
                0x7f03020d;
        public static final int page_network_hall_new_huajin=
                0x7f03020e;
        public static final int page_new_column_lm=
                0x7f03020f;
        public static final int page_news_column=
                0x7f030210;
        public static final int page_news_gundong=
                0x7f030211;
        public static final int page_news_jiepan=
                0x7f030212;
        public static final int page_news_tzjh=
                0x7f030213;
        public static final int page_news_wjs=
                0x7f030214;
        public static final int page_open_ended_fund=
                0x7f030215;
        public static final int page_open_ended_fund_wkh=
                0x7f030216;
        public static final int page_open_ended_fund_ykh=
                0x7f030217;
        public static final int page_open_kaihuweb=
                0x7f030218;
        public static final int page_open_qingqidingeweb=
                0x7f030219;
        public static final int page_openaccount_help=
                0x7f03021a;
        public static final int page_openaccount_help_item=
                0x7f03021b;
        public static final int page_operation_webview=
                0x7f03021c;
        public static final int page_ordervip_web=
                0x7f03021d;
        public static final int page_other_markets_kline_new=
                0x7f03021e;
        public static final int page_other_markets_news=
                0x7f03021f;
        public static final int page_other_markets_stock_price_new=
                0x7f030220;
        public static final int page_outer_futures=
                0x7f030221;
        public static final int page_personal_certer_wjs=
                0x7f030222;
        public static final int page_phone_number_verify=
                0x7f030223;
        public static final int page_phone_number_verify_guojin=
                0x7f030224;
        public static final int page_product_introduce=
                0x7f030225;
        public static final int page_pull_to_refresh_news_jiepan=
                0x7f030226;
        public static final int page_pull_to_refresh_news_selfcode=
                0x7f030227;
        public static final int page_pull_to_refresh_news_toutiao=
                0x7f030228;
        public static final int page_pull_to_refresh_news_tzjh=
                0x7f030229;
        public static final int page_pull_to_refresh_selfstock_gg=
                0x7f03022a;
        public static final int page_pull_to_refresh_selfstock_news=
                0x7f03022b;
        public static final int page_pull_to_refresh_selfstock_yanbao=
                0x7f03022c;
        public static final int page_push_message_content=
                0x7f03022d;
        public static final int page_push_message_list=
                0x7f03022e;
        public static final int page_push_notice=
                0x7f03022f;
        public static final int page_push_notice_no_check_btn=
                0x7f030230;
        public static final int page_push_setting=
                0x7f030231;
        public static final int page_push_webview=
                0x7f030232;
        public static final int page_qiquan_fenshi_h_new=
                0x7f030233;
        public static final int page_qiquan_hangqing_price=
                0x7f030234;
        public static final int page_qiquan_kline_h_new=
                0x7f030235;
        public static final int page_qiquan_kline_new=
                0x7f030236;
        public static final int page_qiquan_price_button=
                0x7f030237;
        public static final int page_qiquan_stock_price=
                0x7f030238;
        public static final int page_qs_webview_menu=
                0x7f030239;
        public static final int page_query_rights_issue=
                0x7f03023a;
        public static final int page_register=
                0x7f03023b;
        public static final int page_register_mail=
                0x7f03023c;
        public static final int page_register_mail_finish=
                0x7f03023d;
        public static final int page_repurchase_buylist=
                0x7f03023e;
        public static final int page_repurchase_cancellist=
                0x7f03023f;
        public static final int page_repurchase_cedan=
                0x7f030240;
        public static final int page_repurchase_host=
                0x7f030241;
        public static final int page_repurchase_lscj=
                0x7f030242;
        public static final int page_repurchase_lswt=
                0x7f030243;
        public static final int page_repurchase_orderlist=
                0x7f030244;
        public static final int page_repurchase_pledge=
                0x7f030245;
        public static final int page_repurchase_prelist=
                0x7f030246;
        public static final int page_repurchase_queryalllist=
                0x7f030247;
        public static final int page_repurchase_queryoverduelist=
                0x7f030248;
        public static final int page_repurchase_rightopen=
                0x7f030249;
        public static final int page_repurchase_sqliushui=
                0x7f03024a;
        public static final int page_repurchase_stoplist=
                0x7f03024b;
        public static final int page_repurchase_transactionlist=
                0x7f03024c;
        public static final int page_revise_finance_password=
                0x7f03024d;
        public static final int page_rzrq_xingu_sged=
                0x7f03024e;
        public static final int page_saledepartment_list=
                0x7f03024f;
        public static final int page_sales_empty=
                0x7f030250;
        public static final int page_salesdepartment_list_baseadpteritem=
                0x7f030251;
        public static final int page_self_add_chicang=
                0x7f030252;
        public static final int page_self_dde_table=
                0x7f030253;
        public static final int page_selfstock=
                0x7f030254;
        public static final int page_selfstock_landscape=
                0x7f030255;
        public static final int page_selfstock_setting=
                0x7f030256;
        public static final int page_selfstock_zx_webview=
                0x7f030257;
        public static final int page_setting_aboutus=
                0x7f030258;
        public static final int page_setting_customservice=
                0x7f030259;
        public static final int page_setting_shenwan_aboutus=
                0x7f03025a;
        public static final int page_shenwan_about_us_text_view=
                0x7f03025b;
        public static final int page_show_appset_spinner_item=
                0x7f03025c;
        public static final int page_show_pdf_conten=
                0x7f03025d;
        public static final int page_shvote_tpcx_list_wtcx=
                0x7f03025e;
        public static final int page_simple_browser=
                0x7f03025f;
        public static final int page_slide_new_new=
                0x7f030260;
        public static final int page_sms_pay_bind_mobile_webview=
                0x7f030261;
        public static final int page_sms_register=
                0x7f030262;
        public static final int page_sms_register_sp=
                0x7f030263;
        public static final int page_software_share=
                0x7f030264;
        public static final int page_souniu_webview=
                0x7f030265;
        public static final int page_statement=
                0x7f030266;
        public static final int page_statement_qs=
                0x7f030267;
        public static final int page_stock_add=
                0x7f030268;
        public static final int page_stock_cjmx=
                0x7f030269;
        public static final int page_stock_index_futures_table=
                0x7f03026a;
        public static final int page_stock_pool_web=
                0x7f03026b;
        public static final int page_stock_price_rewwarning_type=
                0x7f03026c;
        public static final int page_stock_search=
                0x7f03026d;
        public static final int page_stock_search2=
                0x7f03026e;
        public static final int page_stock_search_prewarning=
                0x7f03026f;
        public static final int page_stock_search_wjs=
                0x7f030270;
        public static final int page_system_config=
                0x7f030271;
        public static final int page_sywg_login=
                0x7f030272;
        public static final int page_teji_descrip=
                0x7f030273;
        public static final int page_teji_level2=
                0x7f030274;
        public static final int page_three_step_send_sms=
                0x7f030275;
        public static final int page_transfer_results_guojin=
                0x7f030276;
        public static final int page_two_step_send_sms=
                0x7f030277;
        public static final int page_tzck_browser=
                0x7f030278;
        public static final int page_update_force=
                0x7f030279;
        public static final int page_update_force_first=
                0x7f03027a;
        public static final int page_update_friendly=
                0x7f03027b;
        public static final int page_update_install=
                0x7f03027c;
        public static final int page_update_install_force=
                0x7f03027d;
        public static final int page_user_center_for_zheshang=
                0x7f03027e;
        public static final int page_userinfo_complete=
                0x7f03027f;
        public static final int page_userinfo_webview=
                0x7f030280;
        public static final int page_vip_news=
                0x7f030281;
        public static final int page_webview=
                0x7f030282;
        public static final int page_webview_activity=
                0x7f030283;
        public static final int page_webview_for_zheshang=
                0x7f030284;
        public static final int page_weituo_appointment_transfer=
                0x7f030285;
        public static final int page_weituo_bankto_stock=
                0x7f030286;
        public static final int page_weituo_batch_order_buy=
                0x7f030287;
        public static final int page_weituo_batch_order_query=
                0x7f030288;
        public static final int page_weituo_batch_order_sale=
                0x7f030289;
        public static final int page_weituo_batch_order_today_deal=
                0x7f03028a;
        public static final int page_weituo_batch_order_today_entrust=
                0x7f03028b;
        public static final int page_weituo_block_trading_cj_query=
                0x7f03028c;
        public static final int page_weituo_block_trading_cjqrmc=
                0x7f03028d;
        public static final int page_weituo_block_trading_cjqrmr=
                0x7f03028e;
        public static final int page_weituo_block_trading_djmc=
                0x7f03028f;
        public static final int page_weituo_block_trading_djmr=
                0x7f030290;
        public static final int page_weituo_block_trading_top_common=
                0x7f030291;
        public static final int page_weituo_block_trading_withdrawals=
                0x7f030292;
        public static final int page_weituo_block_trading_wt_query=
                0x7f030293;
        public static final int page_weituo_block_trading_yxmc=
                0x7f030294;
        public static final int page_weituo_block_trading_yxmr=
                0x7f030295;
        public static final int page_weituo_block_trading_zhhq_query=
                0x7f030296;
        public static final int page_weituo_buy_hg_stock=
                0x7f030297;
        public static final int page_weituo_buy_hk_stock=
                0x7f030298;
        public static final int page_weituo_buy_stock=
                0x7f030299;
        public static final int page_weituo_buy_stock_guangzhou=
                0x7f03029a;
        public static final int page_weituo_buy_zxqygz_stock=
                0x7f03029b;
        public static final int page_weituo_capital_inflows=
                0x7f03029c;
        public static final int page_weituo_capital_outflows=
                0x7f03029d;
        public static final int page_weituo_change_userinfo=
                0x7f03029e;
        public static final int page_weituo_chaxun=
                0x7f03029f;
        public static final int page_weituo_chicang_guangzhou=
                0x7f0302a0;
        public static final int page_weituo_chicang_list_guangzhou=
                0x7f0302a1;
        public static final int page_weituo_chicanglist=
                0x7f0302a2;
        public static final int page_weituo_chichang=
                0x7f0302a3;
        public static final int page_weituo_chichang_hg=
                0x7f0302a4;
        public static final int page_weituo_chichang_huaxin=
                0x7f0302a5;
        public static final int page_weituo_cnjj_fhfs=
                0x7f0302a6;
        public static final int page_weituo_cnjj_firstpage=
                0x7f0302a7;
        public static final int page_weituo_cnjj_jjsg=
                0x7f0302a8;
        public static final int page_weituo_cnjj_jjsh=
                0x7f0302a9;
        public static final int page_weituo_cnjj_jjzh=
                0x7f0302aa;
        public static final int page_weituo_dbp_pl_buy=
                0x7f0302ab;
    }
}
