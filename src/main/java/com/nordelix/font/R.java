package com.nordelix.font;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f060000;
    }
    public static final class drawable {
        public static final int a0=0x7f020000;
        public static final int a1=0x7f020001;
        public static final int a2=0x7f020002;
        public static final int a4=0x7f020003;
        public static final int a5=0x7f020004;
        public static final int a6=0x7f020005;
        public static final int a7=0x7f020006;
        public static final int a8=0x7f020007;
        public static final int baidian=0x7f020008;
        public static final int bg=0x7f020009;
        public static final int bg_btn_sel=0x7f02000a;
        public static final int dialog_bg=0x7f02000b;
        public static final int download=0x7f02000c;
        public static final int hou=0x7f02000d;
        public static final int ic_action_search=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int jiantou_selector=0x7f020010;
        public static final int jiantou_xia=0x7f020011;
        public static final int jiantou_you=0x7f020012;
        public static final int page_indicator=0x7f020013;
        public static final int page_indicator_focused=0x7f020014;
        public static final int progressbar_dra=0x7f020015;
        public static final int qian=0x7f020016;
        public static final int qingli=0x7f020017;
        public static final int rootdashi=0x7f020018;
        public static final int shuajizhuanjia=0x7f020019;
        public static final int splash=0x7f02001a;
        public static final int tabwidget_btn_bg=0x7f02001b;
        public static final int titlebar_bg_nor_2=0x7f02001c;
        public static final int titlebar_bg_nor_3=0x7f02001d;
        public static final int yanji=0x7f02001e;
    }
    public static final class id {
        public static final int cancel=0x7f080021;
        public static final int chayuti=0x7f08001a;
        public static final int dev=0x7f08000a;
        public static final int dwon_progress=0x7f080006;
        public static final int font_count=0x7f08000d;
        public static final int font_name=0x7f080008;
        public static final int font_size=0x7f080009;
        public static final int gallery=0x7f080018;
        public static final int guaiguaiti=0x7f080019;
        public static final int id_tv_loadingmsg=0x7f080000;
        public static final int iv_mark=0x7f080017;
        public static final int langmanyayuanti=0x7f08001b;
        public static final int listview=0x7f080014;
        public static final int local_listview=0x7f080013;
        public static final int message=0x7f08001f;
        public static final int parent_name=0x7f08000c;
        public static final int progress=0x7f080005;
        public static final int rootdashi=0x7f08000e;
        public static final int scrollview=0x7f080002;
        public static final int scrollview_layout=0x7f080003;
        public static final int shuajizhuanjia=0x7f08000f;
        public static final int tabhost=0x7f080022;
        public static final int tit=0x7f08000b;
        public static final int title=0x7f08001e;
        public static final int tv_show=0x7f080015;
        public static final int tv_title=0x7f080016;
        public static final int uninstall=0x7f080020;
        public static final int uplayout=0x7f080001;
        public static final int viewpager=0x7f080023;
        public static final int xiaobaidian=0x7f080010;
        public static final int xiongtuti=0x7f08001c;
        public static final int yanjizhushou=0x7f080012;
        public static final int yanti=0x7f08001d;
        public static final int yijiananzhuang=0x7f080007;
        public static final int yijianqingli=0x7f080011;
        public static final int zitiyulan=0x7f080004;
    }
    public static final class layout {
        public static final int customprogressdialog=0x7f030000;
        public static final int detail_activity=0x7f030001;
        public static final int item01=0x7f030002;
        public static final int item02=0x7f030003;
        public static final int item03=0x7f030004;
        public static final int item_child_layout=0x7f030005;
        public static final int item_parent_layout=0x7f030006;
        public static final int kuozhang_activity=0x7f030007;
        public static final int localziti_activity=0x7f030008;
        public static final int main=0x7f030009;
        public static final int main_activity=0x7f03000a;
        public static final int public_title_layout=0x7f03000b;
        public static final int splash_activity=0x7f03000c;
        public static final int sub=0x7f03000d;
        public static final int tabwidget=0x7f03000e;
        public static final int tuijian_layout=0x7f03000f;
        public static final int uninstall_dialog=0x7f030010;
        public static final int viewpager=0x7f030011;
    }
    public static final class raw {
        public static final int busybox=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int MyDialog=0x7f070001;
    }
}
