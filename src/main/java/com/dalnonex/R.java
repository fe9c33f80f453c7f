package com.dalnonex;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int appicon=0x7f020000;
        public static final int btnbuy=0x7f020001;
        public static final int discountcircle=0x7f020002;
        public static final int header=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int list_selector=0x7f020005;
        public static final int loading=0x7f020006;
        public static final int mainmidback=0x7f020007;
        public static final int myprodiconoff=0x7f020008;
        public static final int myprodiconon=0x7f020009;
        public static final int nowprodiconoff=0x7f02000a;
        public static final int nowprodiconon=0x7f02000b;
        public static final int otherprodiconoff=0x7f02000c;
        public static final int otherprodiconon=0x7f02000d;
        public static final int replyarrow=0x7f02000e;
        public static final int replybtn=0x7f02000f;
        public static final int settingiconoff=0x7f020010;
        public static final int settingiconon=0x7f020011;
        public static final int topsample=0x7f020012;
    }
    public static final class id {
        public static final int absoluteLayout1=0x7f050031;
        public static final int buttonBuy=0x7f05001e;
        public static final int buttonCompany=0x7f050022;
        public static final int buttonCompanyBack=0x7f050001;
        public static final int buttonCompanyCall=0x7f050002;
        public static final int buttonDetail=0x7f050020;
        public static final int buttonFindIDPW=0x7f050038;
        public static final int buttonNowProdBack=0x7f050017;
        public static final int buttonRegMember=0x7f050037;
        public static final int buttonRegNewReplyBack=0x7f050044;
        public static final int buttonRegNewTalk=0x7f05003e;
        public static final int buttonRegNewTalkBack=0x7f05003d;
        public static final int buttonReply=0x7f050021;
        public static final int buttonSettingLogOut=0x7f050039;
        public static final int buttonSettingLoginOk=0x7f050035;
        public static final int buttonUpTalk=0x7f050045;
        public static final int buttonWbviewClose=0x7f050047;
        public static final int checkBoxIsLoginAuto=0x7f050036;
        public static final int editTextRegNewReply=0x7f050046;
        public static final int editTextSettingID=0x7f050033;
        public static final int editTextSettingPW=0x7f050034;
        public static final int edtID=0x7f050004;
        public static final int edtPWD=0x7f050005;
        public static final int imageView1=0x7f050026;
        public static final int imageView2=0x7f050027;
        public static final int imageViewBottom=0x7f050023;
        public static final int imageViewNotice=0x7f050016;
        public static final int imageViewReplyArrow=0x7f050040;
        public static final int imageViewTop=0x7f050019;
        public static final int linearLayout1=0x7f050008;
        public static final int linearLayout2=0x7f050014;
        public static final int linearLayout3=0x7f05000c;
        public static final int linearLayout4=0x7f050011;
        public static final int linearLayout5=0x7f050009;
        public static final int linearLayoutLoginBox=0x7f050032;
        public static final int listViewMyProd=0x7f050007;
        public static final int listViewSettingFaq=0x7f05002e;
        public static final int listViewSettingNotice=0x7f05003a;
        public static final int main_empty_text=0x7f050006;
        public static final int myprodlistview=0x7f050024;
        public static final int relativeLayout1=0x7f050029;
        public static final int relativeLayout2=0x7f050025;
        public static final int relativeLayoutReplyCen=0x7f050041;
        public static final int relativeLayoutTalk1=0x7f050000;
        public static final int scrollView1=0x7f050018;
        public static final int talklistview=0x7f05003f;
        public static final int textView1=0x7f05000a;
        public static final int textView2=0x7f050012;
        public static final int textView3=0x7f05000d;
        public static final int textView4=0x7f05000f;
        public static final int textViewBuy=0x7f05002c;
        public static final int textViewBuyPeople=0x7f05001d;
        public static final int textViewCategoty=0x7f05002a;
        public static final int textViewDisInfo=0x7f05001c;
        public static final int textViewDiscount=0x7f05002d;
        public static final int textViewDiscountRate=0x7f050028;
        public static final int textViewFaqContent=0x7f050030;
        public static final int textViewFaqTitle=0x7f05002f;
        public static final int textViewMyProdOrderNum=0x7f05000e;
        public static final int textViewMyProdResDate=0x7f050010;
        public static final int textViewMyProdResInfo=0x7f050015;
        public static final int textViewMyProdResState=0x7f050013;
        public static final int textViewMyProdTitle=0x7f05000b;
        public static final int textViewNoticeContent=0x7f05003c;
        public static final int textViewNoticeTitle=0x7f05003b;
        public static final int textViewNowProdDiscountCircle=0x7f05001b;
        public static final int textViewOrinInfo=0x7f05001a;
        public static final int textViewRemainTime=0x7f05001f;
        public static final int textViewTitle=0x7f05002b;
        public static final int textViewttContent=0x7f050043;
        public static final int textViewttIDttRegidate=0x7f050042;
        public static final int webView1=0x7f050048;
        public static final int webViewCompany=0x7f050003;
    }
    public static final class layout {
        public static final int company_webview=0x7f030000;
        public static final int login=0x7f030001;
        public static final int main=0x7f030002;
        public static final int main_empty=0x7f030003;
        public static final int myprod=0x7f030004;
        public static final int myprod_cell=0x7f030005;
        public static final int nowprod=0x7f030006;
        public static final int otherprod=0x7f030007;
        public static final int otherprodcell=0x7f030008;
        public static final int setting=0x7f030009;
        public static final int setting_faq=0x7f03000a;
        public static final int setting_faq_cell=0x7f03000b;
        public static final int setting_login=0x7f03000c;
        public static final int setting_notice=0x7f03000d;
        public static final int setting_notice_cell=0x7f03000e;
        public static final int splash=0x7f03000f;
        public static final int tab_test=0x7f030010;
        public static final int talk=0x7f030011;
        public static final int talkcell=0x7f030012;
        public static final int talkreq=0x7f030013;
        public static final int webview=0x7f030014;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
