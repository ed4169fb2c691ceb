package com.evtanix.plat.android;

public final class R {

    public final static class string {
        public static final int hkustrade_transaction_xj = 0x7f0907ec;

        public static final int hkustrade_transaction_xjd = 0x7f0907ee;

        public static final int hkustrade_transaction_zs = 0x7f0907ef;

        public static final int hongkong_stock_title = 0x7f0903c5;

        public static final int hot_line = 0x7f0903cf;

        public static final int hot_post = 0x7f0904ca;

        public static final int hot_recommend = 0x7f0904a6;

        public static final int hot_recommend_request_url = 0x7f090924;

        public static final int hour_ago = 0x7f0902ec;

        public static final int ht_firstpage_ad = 0x7f0908bf;

        public static final int ht_url = 0x7f0908c0;

        public static final int httg_fistpage_menuid = 0x7f0908bd;

        public static final int huankuan_price_notice1 = 0x7f09004e;

        public static final int huankuan_price_notice2 = 0x7f09004f;

        public static final int huanquan_price_notice1 = 0x7f090050;

        public static final int huanquan_price_notice2 = 0x7f090051;

        public static final int huanshou = 0x7f090324;

        public static final int hx_ad_kaiping_file_name = 0x7f090139;

        public static final int hx_recommend_request_url = 0x7f090923;

        public static final int hysd_url = 0x7f09096d;

        public static final int hyzq_djdx_title = 0x7f0901c0;

        public static final int hyzq_djdx_url = 0x7f0901c6;

        public static final int hyzq_tgcp_title = 0x7f0901c3;

        public static final int hyzq_tgcp_url = 0x7f0901c9;

        public static final int hyzq_ttl_title = 0x7f0901c1;

        public static final int hyzq_ttl_url = 0x7f0901c7;

        public static final int hyzq_wltp_title = 0x7f0901c2;

        public static final int hyzq_wltp_url = 0x7f0901c8;

        public static final int hyzq_zgss_title = 0x7f0901c5;

        public static final int hyzq_zgss_url = 0x7f0901cb;

        public static final int hyzq_zqxyqs_title = 0x7f0901c4;

        public static final int hyzq_zqxyqs_url = 0x7f0901ca;

        public static final int i_got_it = 0x7f090885;

        public static final int i_know = 0x7f090138;

        public static final int id_number_invalid = 0x7f090823;

        public static final int idcard_back = 0x7f09082a;

        public static final int idcard_front = 0x7f090829;

        public static final int ime_action_default = 0x7f09028a;

        public static final int ime_action_done = 0x7f090289;

        public static final int ime_action_go = 0x7f090285;

        public static final int ime_action_next = 0x7f090288;

        public static final int ime_action_search = 0x7f090286;

        public static final int ime_action_send = 0x7f090287;

        public static final int img_magnification = 0x7f090000;

        public static final int index_setting_bias_declear = 0x7f090435;

        public static final int index_setting_boll_declear = 0x7f090434;

        public static final int index_setting_cci_declear = 0x7f090442;

        public static final int index_setting_ddje_declear = 0x7f09043e;

        public static final int index_setting_ddjl_declear = 0x7f09043c;

        public static final int index_setting_dma_declear = 0x7f090436;

        public static final int index_setting_dpbbd_declear = 0x7f090439;

        public static final int index_setting_dpqyb_declear = 0x7f090441;

        public static final int index_setting_kdj_declear = 0x7f090440;

        public static final int index_setting_kdj_cloud_declear = 0x7f090444;

        public static final int index_setting_kline_declear = 0x7f090431;

        public static final int index_setting_macd_declear = 0x7f090437;

        public static final int index_setting_macd_cloud_declear = 0x7f090443;

        public static final int index_setting_other_declear = 0x7f090447;

        public static final int index_setting_rsi_cloud_declear = 0x7f090446;

        public static final int index_setting_rsi_declear = 0x7f090438;

        public static final int index_setting_sar_declear = 0x7f09043b;

        public static final int index_setting_sqdb_declear = 0x7f09043a;

        public static final int index_setting_vol_declear = 0x7f090432;

        public static final int index_setting_vr_declear = 0x7f09043f;

        public static final int index_setting_wr_declear = 0x7f090433;

        public static final int index_setting_wr_cloud_declear = 0x7f090445;

        public static final int index_setting_zlmm_declear = 0x7f09043d;

        public static final int induction = 0x7f0904c1;

        public static final int info_address = 0x7f09081b;

        public static final int info_address_hint = 0x7f090820;

        public static final int info_email = 0x7f09081c;

        public static final int info_email_hint = 0x7f090821;

        public static final int info_email_tip = 0x7f090822;

        public static final int info_id_number = 0x7f09081a;

        public static final int info_id_number_hint = 0x7f09081f;

        public static final int info_name = 0x7f090818;

        public static final int info_name_hint = 0x7f09081d;

        public static final int info_name_spelling = 0x7f090819;

        public static final int info_name_spelling_hint = 0x7f09081e;

        public static final int init_fail = 0x7f090463;

        public static final int inner_letter_request_url = 0x7f090922;

        public static final int input_auth_code_first = 0x7f090702;

        public static final int input_dynamic_pass_first = 0x7f090770;

        public static final int input_format_error = 0x7f09071d;

        public static final int input_ghsl_first = 0x7f090660;

        public static final int input_phone_number = 0x7f090809;

        public static final int input_phone_number_and_verify_code = 0x7f09080b;

        public static final int input_verify_code = 0x7f09080a;

        public static final int inputerror = 0x7f090516;

        public static final int install_application_error = 0x7f0904bf;

        public static final int investor_protect = 0x7f0907c8;

        public static final int ipo_webpage_for_db = 0x7f0901d1;

        public static final int is_use_xiaomipush = 0x7f0908e1;

        public static final int isshow_notice = 0x7f090700;

        public static final int item_text = 0x7f0902ea;

        public static final int jc_request_url = 0x7f090945;

        public static final int jdz_btn_jd = 0x7f0905dd;

        public static final int jdz_btn_jj = 0x7f0905dc;

        public static final int jdz_btn_jz = 0x7f0905de;

        public static final int jdz_btn_jzun = 0x7f0905df;

        public static final int jdz_cfcpylb = 0x7f0905db;

        public static final int jdz_cfgldzxys = 0x7f0905d4;

        public static final int jdz_cfglxy = 0x7f0905ce;

        public static final int jdz_dzhy_check = 0x7f0905ea;

        public static final int jdz_dzhy_sq = 0x7f0905e9;

        public static final int jdz_dzhy_sq_name_error = 0x7f0905fc;

        public static final int jdz_fbt = 0x7f0905e8;

        public static final int jdz_fwglxy = 0x7f0905cb;

        public static final int jdz_fwsm = 0x7f0905e4;

        public static final int jdz_fxn_image = 0x7f0905fb;

        public static final int jdz_fxntyk_dl = 0x7f0905ef;

        public static final int jdz_fxntyk_gnsm = 0x7f0905d0;

        public static final int jdz_fxntyk_jh = 0x7f0905ee;

        public static final int jdz_fxntyk_sm = 0x7f0905cf;

        public static final int jdz_fxntyk_sq = 0x7f0905ed;

        public static final int jdz_fxntykgn = 0x7f0905d1;

        public static final int jdz_gddh = 0x7f0905f5;

        public static final int jdz_hyjb = 0x7f0905e1;

        public static final int jdz_khxm = 0x7f0905f2;

        public static final int jdz_level = 0x7f0905e2;

        public static final int jdz_qrqy = 0x7f0905d8;

        public static final int jdz_qrsq = 0x7f0905da;

        public static final int jdz_qrtj = 0x7f0905d9;

        public static final int jdz_qrxy = 0x7f0905d6;

        public static final int jdz_quit_login = 0x7f0905ec;

        public static final int jdz_qy = 0x7f0905c9;

        public static final int jdz_shji_jibie = 0x7f0905eb;

        public static final int jdz_shqing = 0x7f0905e0;

        public static final int jdz_shqingren = 0x7f0905e6;

        public static final int jdz_sjhm = 0x7f0905f7;

        public static final int jdz_ssyyb = 0x7f0905f6;

        public static final int jdz_tjrdm = 0x7f0905e7;

        public static final int jdz_tycpylb = 0x7f0905f0;

        public static final int jdz_tyk = 0x7f0905f9;

        public static final int jdz_tyk_login = 0x7f090602;

        public static final int jdz_tyksq = 0x7f0905f8;

        public static final int jdz_tysm = 0x7f0905e5;

        public static final int jdz_tysq = 0x7f0905ca;

        public static final int jdz_tysq_sm = 0x7f0905d7;

        public static final int jdz_url = 0x7f090204;

        public static final int jdz_wdjdz = 0x7f090603;

        public static final int jdz_wdjdz_sqty = 0x7f090600;

        public static final int jdz_wdjdz_wyjr = 0x7f090601;

        public static final int jdz_wdjdz_wysj = 0x7f0905ff;

        public static final int jdz_wdtyk = 0x7f0905fa;

        public static final int jdz_wyjr_jdt = 0x7f0905f1;

        public static final int jdz_wytyjr = 0x7f0905cc;

        public static final int jdz_xyb = 0x7f0905cd;

        public static final int jdz_ywfxjsst = 0x7f0905c7;

        public static final int jdz_ywfxjssxy = 0x7f0905c8;

        public static final int jdz_zhkt = 0x7f0905e3;

        public static final int jdz_zhktnr = 0x7f0905d5;

        public static final int jdz_zhtt = 0x7f0905d2;

        public static final int jdz_zhtxy = 0x7f0905d3;

        public static final int jdz_zjhm = 0x7f0905f4;

        public static final int jdz_zjzh = 0x7f0905f3;

        public static final int jhlc_asstes = 0x7f09068e;

        public static final int jhlc_asstes_title = 0x7f0900d0;

        public static final int jhlc_cash_contract_maintain_title = 0x7f09069e;

        public static final int jhlc_cash_product_chedan_title = 0x7f0900cb;

        public static final int jhlc_cash_product_query_title = 0x7f0900ca;

        public static final int jhlc_cash_product_register_title = 0x7f0900cc;

        public static final int jhlc_cash_sign_title = 0x7f0900ce;

        public static final int jhlc_cash_withdrawals_cancel = 0x7f0900cf;

        public static final int jhlc_chanpinaxun = 0x7f090698;

        public static final int jhlc_chedan = 0x7f090693;

        public static final int jhlc_chengjiaochaxun = 0x7f090696;

        public static final int jhlc_chicangchaxun = 0x7f090697;

        public static final int jhlc_contract_fxjss = 0x7f09069a;

        public static final int jhlc_contract_prompt = 0x7f0900c7;

        public static final int jhlc_contract_prompt1 = 0x7f0900c8;

        public static final int jhlc_contract_title = 0x7f09069d;

        public static final int jhlc_contract_unsign = 0x7f090699;

        public static final int jhlc_contract_zcglht = 0x7f09069c;

        public static final int jhlc_contract_zcgljhsms = 0x7f09069b;

        public static final int jhlc_fengxiancepingtishi = 0x7f09068c;

        public static final int jhlc_fengxiancepingtishiContent = 0x7f09068d;

        public static final int jhlc_fenhong = 0x7f090694;

        public static final int jhlc_firstpage_title = 0x7f09069f;

        public static final int jhlc_firstpage_title_string = 0x7f0900c9;

        public static final int jhlc_fxjsortsjs = 0x7f090073;

        public static final int jhlc_liushuichaxun = 0x7f0900c5;

        public static final int jhlc_openfund = 0x7f09068f;

        public static final int jhlc_option = 0x7f0906b1;

        public static final int jhlc_rapid_withdrawals_title = 0x7f0900cd;

        public static final int jhlc_rengou = 0x7f090690;

        public static final int jhlc_shengou = 0x7f090691;

        public static final int jhlc_shuhui = 0x7f090692;

        public static final int jhlc_text_frxmnote = 0x7f0906a8;

        public static final int jhlc_text_jbrsjnote = 0x7f0906aa;

        public static final int jhlc_text_jbrxmnote = 0x7f0906a9;

        public static final int jhlc_text_jbrzjhmnote = 0x7f0906ab;

        public static final int jhlc_text_jjfemc = 0x7f0906a7;

        public static final int jhlc_text_jjgsdm = 0x7f0906a6;

        public static final int jhlc_weituochaxun = 0x7f090695;

        public static final int jhlc_withdrawals_query = 0x7f0906a0;

        public static final int jhlc_yuyueliushui_title = 0x7f09008e;

        public static final int jhlc_xianjintongdengji = 0x7f0900c6;

        public static final int jhlc_xjylsq_content = 0x7f090089;

        public static final int jiaogedan = 0x7f090669;

        public static final int jishi_dde_ctrl_id = 0x7f090331;

        public static final int jishuzhibiao = 0x7f0902ab;

        public static final int jj_rgsx = 0x7f0908b9;

        public static final int jj_sgsx = 0x7f0908ba;

        public static final int jjph_jjcd_title = 0x7f09010f;

        public static final int jjphyw_dangqian_jiage = 0x7f0907d5;

        public static final int jjphyw_fenchai = 0x7f0907d3;

        public static final int jjphyw_fenchai_amount = 0x7f0907d6;

        public static final int jjphyw_fenchai_hint = 0x7f0907d7;

        public static final int jjphyw_keyong_amount = 0x7f0907d8;

        public static final int jjphyw_hebing = 0x7f0907d9;

        public static final int jjphyw_hebing_amount = 0x7f0907da;

        public static final int jjphyw_hebing_hint = 0x7f0907db;

        public static final int jjphyw_firstpage_title = 0x7f09010d;

        public static final int jjphyw_text_fenchai_amount = 0x7f0907dc;

        public static final int jjphyw_text_input_code = 0x7f0907d4;

        public static final int jksx_confirm_title = 0x7f090172;

        public static final int jksx_confirm_type = 0x7f090173;

        public static final int jksx_dialog_error_tip = 0x7f090178;

        public static final int jksx_dialog_tip = 0x7f090177;

        public static final int jksx_edit_error_tip = 0x7f090176;

        public static final int jksx_edit_tip = 0x7f090174;

        public static final int jksx_edit_tip_extra = 0x7f090175;

        public static final int jksx_pay_unit = 0x7f09017b;

        public static final int jksx_should_add_pay = 0x7f09017a;

        public static final int jksx_zqje_index = 0x7f090179;

        public static final int jksx_zqri_id = 0x7f09017c;

        public static final int join_zs = 0x7f0907a1;

        public static final int join_zs_content = 0x7f0907a2;

        public static final int jt_nodata_drcj = 0x7f09077e;

        public static final int jt_nodata_drwt = 0x7f09077c;

        public static final int jt_nodata_lscj = 0x7f09077f;

        public static final int jt_nodata_lswt = 0x7f09077d;

        public static final int jump_application_error = 0x7f0904be;

        public static final int jumpapp_bt_jinru = 0x7f0904c3;

        public static final int jumpapp_bt_loading = 0x7f0904c5;

        public static final int jumpapp_bt_xiazai = 0x7f0904c4;

        public static final int jumpapp_url = 0x7f090958;

        public static final int kaihubangzhu_button = 0x7f0904ee;

        public static final int kaihuzhuanhu_button = 0x7f0904ef;

        public static final int kanzijin_pagenavi_menu_id = 0x7f090710;

        public static final int kanzijin_tips1 = 0x7f0904d9;

        public static final int kanzijin_tips2 = 0x7f0904da;

        public static final int kdj_cloud_jcal_url = 0x7f090947;

        public static final int kdj_tech_url = 0x7f090954;

        public static final int kefu_num = 0x7f0903e1;

        public static final int keyboard_key_next = 0x7f0908b1;

        public static final int kfsjj_available_portion = 0x7f09055e;

        public static final int kfsjj_btn_rengou = 0x7f09056c;

        public static final int kfsjj_button_cancle = 0x7f090596;

        public static final int kfsjj_button_kaihu = 0x7f090599;

        public static final int kfsjj_button_select = 0x7f090595;

        public static final int kfsjj_cc_title = 0x7f09005a;

        public static final int kfsjj_cj_title = 0x7f09005b;

        public static final int kfsjj_consult_marketvalue = 0x7f090561;

        public static final int kfsjj_consult_yinkui = 0x7f090562;

        public static final int kfsjj_cousult_coust = 0x7f090560;

        public static final int kfsjj_current_portion = 0x7f09055d;

        public static final int kfsjj_dingtou_amount = 0x7f090057;

        public static final int kfsjj_dt_by_ttile = 0x7f090063;

        public static final int kfsjj_dt_dif_year = 0x7f09005e;

        public static final int kfsjj_dt_dj_title = 0x7f090062;

        public static final int kfsjj_dt_enddate = 0x7f090061;

        public static final int kfsjj_dt_kkrq = 0x7f09005f;

        public static final int kfsjj_dt_startdate = 0x7f090060;

        public static final int kfsjj_dt_startdate_url = 0x7f090066;

        public static final int kfsjj_dt_qx_title = 0x7f090064;

        public static final int kfsjj_dt_menu_id = 0x7f090065;

        public static final int kfsjj_dt_pick_fund = 0x7f090067;

        public static final int kfsjj_dzhtqs_start_pos = 0x7f090069;

        public static final int kfsjj_dzhtqs_title = 0x7f090068;

        public static final int kfsjj_fund_code = 0x7f09055c;

        public static final int kfsjj_fund_name = 0x7f09055b;

        public static final int kfsjj_fund_value = 0x7f09055f;

        public static final int kfsjj_fxcp_url = 0x7f090910;

        public static final int kfsjj_jjcd_confirm_title = 0x7f09055a;

        public static final int kfsjj_no_ccjj = 0x7f090563;

        public static final int kfsjj_rengou_amount = 0x7f090564;

        public static final int kfsjj_shengou_amount = 0x7f090572;

        public static final int kfsjj_text_available_balance = 0x7f090568;

        public static final int kfsjj_text_cancel = 0x7f090575;

        public static final int kfsjj_text_confirm = 0x7f090574;

        public static final int kfsjj_text_cx = 0x7f090570;

        public static final int kfsjj_text_data_title = 0x7f090553;

        public static final int kfsjj_text_dingtou_money = 0x7f090058;

        public static final int kfsjj_text_endure_ability = 0x7f09056a;

        public static final int kfsjj_text_fund_present_price = 0x7f090573;

        public static final int kfsjj_text_fund_state = 0x7f090569;

        public static final int kfsjj_text_fund_type = 0x7f090567;

        public static final int kfsjj_text_fund_value = 0x7f090566;

        public static final int kfsjj_text_input_code = 0x7f090559;

        public static final int kfsjj_text_jgmc = 0x7f0905a1;

        public static final int kfsjj_text_jjdm = 0x7f09056f;

        public static final int kfsjj_text_jjfemc = 0x7f090598;

        public static final int kfsjj_text_jjgsdm = 0x7f090597;

        public static final int kfsjj_text_kh_frxm = 0x7f09059a;

        public static final int kfsjj_text_kh_jbrsj = 0x7f09059c;

        public static final int kfsjj_text_kh_jbrxm = 0x7f09059b;

        public static final int kfsjj_text_kh_jbrzjhm = 0x7f09059e;

        public static final int kfsjj_text_kh_jbrzjlx = 0x7f09059d;

        public static final int kfsjj_text_kh_kfxx = 0x7f09059f;

        public static final int kfsjj_text_min_rengou = 0x7f090565;

        public static final int kfsjj_text_no_fund_account = 0x7f090554;

        public static final int kfsjj_text_rengou_money = 0x7f090555;

        public static final int kfsjj_text_shengou_amount = 0x7f090557;

        public static final int kfsjj_text_shengou_money = 0x7f090556;

        public static final int kfsjj_text_shoufei_type = 0x7f09056b;

        public static final int kfsjj_text_shuhui_money = 0x7f090558;

        public static final int kfsjj_text_xyje = 0x7f090571;

        public static final int kfsjj_title_ccjj = 0x7f09054e;

        public static final int kfsjj_title_dqlcjjfe = 0x7f09056d;

        public static final int kfsjj_title_drwt = 0x7f09054f;

        public static final int kfsjj_title_fhsz = 0x7f090551;

        public static final int kfsjj_title_history = 0x7f090550;

        public static final int kfsjj_title_jjxxcx = 0x7f090552;

        public static final int kfsjj_title_jjxxcxdt = 0x7f090059;

        public static final int kfsjj_title_jjcd = 0x7f09054d;

        public static final int kfsjj_title_jjrg = 0x7f090547;

        public static final int kfsjj_title_jjsg = 0x7f090549;

        public static final int kfsjj_title_jjsh = 0x7f09054b;

        public static final int kfsjj_title_jjzh = 0x7f09054c;

        public static final int kfsjj_title_krgjj = 0x7f090548;

        public static final int kfsjj_title_ksgjj = 0x7f09054a;

        public static final int kfsjj_title_kshmx = 0x7f090576;

        public static final int kfsjj_wt_title = 0x7f09005c;

        public static final int kfsjj_zh_title = 0x7f09005d;

        public static final int kline_BBD = 0x7f090413;

        public static final int kline_BIAS = 0x7f09041d;

        public static final int kline_BOLL = 0x7f09041b;

        public static final int kline_CCI = 0x7f090419;

        public static final int kline_DMANEW = 0x7f09041a;

        public static final int kline_KDJ = 0x7f09040f;

        public static final int kline_KDJ_CLOUD = 0x7f09041f;

        public static final int kline_MACD = 0x7f09040e;

        public static final int kline_MACD_CLOUD = 0x7f09041e;

        public static final int kline_RSI = 0x7f090410;

        public static final int kline_RSI_CLOUD = 0x7f090420;

        public static final int kline_SAR = 0x7f09041c;

        public static final int kline_VOL = 0x7f09040d;

        public static final int kline_VR = 0x7f090412;

        public static final int kline_WR = 0x7f090411;

        public static final int kline_WR_CLOUD = 0x7f090421;

        public static final int kline_ZLLD = 0x7f09040c;

        public static final int kline_ddje = 0x7f090415;

        public static final int kline_ddjl = 0x7f090414;

        public static final int kline_sqdb = 0x7f090417;

        public static final int kline_sunshine = 0x7f090418;

        public static final int kline_toolbar_set = 0x7f0902d1;

        public static final int kline_zlmm = 0x7f090416;

        public static final int label_go_key = 0x7f09027f;

        public static final int label_next_key = 0x7f090280;

        public static final int label_ok_key = 0x7f090282;

        public static final int label_send_key = 0x7f090281;

        public static final int ldb = 0x7f0904e7;

        public static final int ldbxg_title = 0x7f09032c;

        public static final int left_money = 0x7f0903dc;

        public static final int leftmoney_add_fail = 0x7f0903db;

        public static final int leftmoney_add_succ = 0x7f0903da;

        public static final int leveltitle = 0x7f0903bc;

        public static final int lgt_hotpost_url = 0x7f090967;

        public static final int liabilities = 0x7f09066a;

        public static final int liangbi = 0x7f090325;

        public static final int licai_tool = 0x7f0903c7;

        public static final int light_title = 0x7f09036b;

        public static final int lingdiegu = 0x7f0904d8;

        public static final int lingzhanggu = 0x7f0904d7;

        public static final int list_loading = 0x7f0902b7;

        public static final int list_notice = 0x7f0902b6;

        public static final int loadding_wait = 0x7f090207;

        public static final int loading = 0x7f0904f9;

        public static final int locationerror = 0x7f090512;

        public static final int locationnotupdated = 0x7f090514;

        public static final int locationupdated = 0x7f090515;

        public static final int login_cache_url = 0x7f09093a;

        public static final int login_first = 0x7f0902f3;

        public static final int login_first_rzrq_account_error = 0x7f090008;

        public static final int login_forget_pw_cache_url = 0x7f09093c;

        public static final int login_help = 0x7f09093e;

        public static final int login_help_url = 0x7f09093d;

        public static final int login_reg_cache_url = 0x7f09093b;

        public static final int login_register_notice = 0x7f09071a;

        public static final int login_success_load_url = 0x7f090995;

        public static final int login_title = 0x7f0902b0;

        public static final int login_url = 0x7f090939;

        public static final int login_weituo = 0x7f0902f4;

        public static final int login_weituo_account_error = 0x7f0902f5;

        public static final int lowprice = 0x7f090321;

        public static final int lscj_title = 0x7f090035;

        public static final int lswt_title = 0x7f090036;

        public static final int macd_cloud_jcal_url = 0x7f090946;

        public static final int macd_cloud_param_request_url = 0x7f09094a;

        public static final int macd_tech_url = 0x7f090953;

        public static final int mail_suffix_tip = 0x7f09032a;

        public static final int main_openaccount = 0x7f090773;

        public static final int make_withdrawls_method = 0x7f090687;

        public static final int market_price_wt_sh_type_1 = 0x7f09025f;

        public static final int market_price_wt_sh_type_2 = 0x7f090260;

        public static final int market_price_wt_sz_type_1 = 0x7f09025a;

        public static final int market_price_wt_sz_type_2 = 0x7f09025b;

        public static final int market_price_wt_sz_type_3 = 0x7f09025c;

        public static final int market_price_wt_sz_type_4 = 0x7f09025d;

        public static final int market_price_wt_sz_type_5 = 0x7f09025e;

        public static final int market_sort_default_sub_title = 0x7f090315;

        public static final int market_sort_default_title = 0x7f090314;

        public static final int max_apply_num = 0x7f09015d;

        public static final int max_apply_num_price = 0x7f09015c;

        public static final int mclassname = 0x7f0904cc;

        public static final int meigu_help_url = 0x7f090979;

        public static final int meigu_huikuan_url = 0x7f09097c;

        public static final int meigu_kaihu_url = 0x7f09097b;

        public static final int menu_suggession = 0x7f090496;

        public static final int message_center = 0x7f090459;

        public static final int messagecenter_interface = 0x7f090943;

        public static final int mf_to_ss = 0x7f09042c;

        public static final int mgkh_idcard_notnull_info = 0x7f090888;
    }
}
