package com.norsalix.faceeffect;

public final class R {
    public static final class anim {
        public static final int movedownback = 0x7f040000;
        public static final int moveleft = 0x7f040001;
        public static final int moveright = 0x7f040002;
        public static final int moveupback = 0x7f040003;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
    }
    public static final class drawable {
        public static final int background = 0x7f020000;
        public static final int barbutton = 0x7f020001;
        public static final int bottom = 0x7f020002;
        public static final int camera = 0x7f020003;
        public static final int camera1 = 0x7f020004;
        public static final int camselector = 0x7f020005;
        public static final int customseek = 0x7f020006;
        public static final int done1 = 0x7f020007;
        public static final int done1selected = 0x7f020008;
        public static final int doneselector = 0x7f020009;
        public static final int edit = 0x7f02000a;
        public static final int edit1 = 0x7f02000b;
        public static final int editselector = 0x7f02000c;
        public static final int eraser1 = 0x7f02000d;
        public static final int eraserselected = 0x7f02000e;
        public static final int face = 0x7f02000f;
        public static final int facebook = 0x7f020010;
        public static final int facebook1 = 0x7f020011;
        public static final int faceeffect = 0x7f020012;
        public static final int fbselector = 0x7f020013;
        public static final int gallery = 0x7f020014;
        public static final int gallery1 = 0x7f020015;
        public static final int galselector = 0x7f020016;
        public static final int home1 = 0x7f020017;
        public static final int home1selected = 0x7f020018;
        public static final int homeselector = 0x7f020019;
        public static final int icon = 0x7f02001a;
        public static final int leftcorner = 0x7f02001b;
        public static final int login = 0x7f02001c;
        public static final int logout = 0x7f02001d;
        public static final int mask = 0x7f02001e;
        public static final int mask2 = 0x7f02001f;
        public static final int more = 0x7f020020;
        public static final int more1 = 0x7f020021;
        public static final int moreselector = 0x7f020022;
        public static final int move1 = 0x7f020023;
        public static final int moveselected = 0x7f020024;
        public static final int pause = 0x7f020025;
        public static final int pause1 = 0x7f020026;
        public static final int pauseselector = 0x7f020027;
        public static final int play = 0x7f020028;
        public static final int play1 = 0x7f020029;
        public static final int playselector = 0x7f02002a;
        public static final int progressbar = 0x7f02002b;
        public static final int rate = 0x7f02002c;
        public static final int rate1 = 0x7f02002d;
        public static final int rateselector = 0x7f02002e;
        public static final int rotateccw1 = 0x7f02002f;
        public static final int rotateccwselected = 0x7f020030;
        public static final int rotatecw1 = 0x7f020031;
        public static final int rotatecwselected = 0x7f020032;
        public static final int save = 0x7f020033;
        public static final int save1 = 0x7f020034;
        public static final int saveselector = 0x7f020035;
        public static final int setting1 = 0x7f020036;
        public static final int setting1selected = 0x7f020037;
        public static final int settingselector = 0x7f020038;
        public static final int share = 0x7f020039;
        public static final int share1 = 0x7f02003a;
        public static final int shareselector = 0x7f02003b;
        public static final int topstrip1 = 0x7f02003c;
        public static final int zoom1 = 0x7f02003d;
        public static final int zoomout1 = 0x7f02003e;
        public static final int zoomoutselected = 0x7f02003f;
        public static final int zoomselected = 0x7f020040;
    }
    public static final class id {
        public static final int ScrollView01 = 0x7f090049;
        public static final int action_settings = 0x7f090052;
        public static final int addlayout = 0x7f090026;
        public static final int age = 0x7f09003b;
        public static final int animLayout = 0x7f090011;
        public static final int animSeekbar = 0x7f090014;
        public static final int animViewHolder = 0x7f090012;
        public static final int apiOutput = 0x7f09004a;
        public static final int apiOutputLabel = 0x7f090048;
        public static final int btnHolder = 0x7f09000a;
        public static final int button1 = 0x7f090045;
        public static final int button2 = 0x7f090046;
        public static final int button3 = 0x7f090047;
        public static final int buttonalbum = 0x7f090020;
        public static final int buttoncamera = 0x7f090021;
        public static final int buttonexit = 0x7f090025;
        public static final int buttonfacebook = 0x7f090022;
        public static final int buttongallery = 0x7f090024;
        public static final int buttonmodel = 0x7f09001f;
        public static final int buttonstart = 0x7f090023;
        public static final int chin = 0x7f090038;
        public static final int chint = 0x7f09003a;
        public static final int chinv = 0x7f090039;
        public static final int delete_post_button = 0x7f09004c;
        public static final int displayc = 0x7f090040;
        public static final int displaycimg = 0x7f090041;
        public static final int displayl = 0x7f09003c;
        public static final int displaylimg = 0x7f09003d;
        public static final int displayr = 0x7f09003e;
        public static final int displayrimg = 0x7f09003f;
        public static final int dn = 0x7f090009;
        public static final int doneBtn = 0x7f090002;
        public static final int editBtn = 0x7f090004;
        public static final int face = 0x7f090001;
        public static final int faceImg = 0x7f090043;
        public static final int faceText = 0x7f090044;
        public static final int friend_item = 0x7f090015;
        public static final int friends_list = 0x7f090019;
        public static final int fulllayout = 0x7f09002e;
        public static final int gridView1 = 0x7f09001c;
        public static final int grow = 0x7f09000b;
        public static final int home = 0x7f090006;
        public static final int imageHolder = 0x7f090000;
        public static final int imageValue = 0x7f09001b;
        public static final int imgView = 0x7f09001a;
        public static final int info = 0x7f090018;
        public static final int info2 = 0x7f09002d;
        public static final int itemCheckBox = 0x7f09001e;
        public static final int leftcorner = 0x7f090003;
        public static final int lefteye = 0x7f090032;
        public static final int lefteyet = 0x7f090034;
        public static final int lefteyev = 0x7f090033;
        public static final int login = 0x7f090029;
        public static final int main_api_item = 0x7f09002a;
        public static final int move = 0x7f09000f;
        public static final int name = 0x7f090017;
        public static final int name2 = 0x7f09002c;
        public static final int profile_pic = 0x7f090016;
        public static final int profile_pic2 = 0x7f09002b;
        public static final int radiusBar = 0x7f090010;
        public static final int remove = 0x7f090008;
        public static final int righteye = 0x7f090035;
        public static final int righteyet = 0x7f090037;
        public static final int righteyev = 0x7f090036;
        public static final int selectedimage = 0x7f090030;
        public static final int selectedlayout = 0x7f09002f;
        public static final int setting = 0x7f090007;
        public static final int shrink = 0x7f09000c;
        public static final int startAppBanner = 0x7f090042;
        public static final int startBtn = 0x7f090013;
        public static final int tag_photo_button = 0x7f090050;
        public static final int textView1 = 0x7f090031;
        public static final int thumbImage = 0x7f09001d;
        public static final int tip_label = 0x7f09004d;
        public static final int topbtnHolder = 0x7f090005;
        public static final int twirl = 0x7f09000d;
        public static final int twirlcw = 0x7f09000e;
        public static final int txt = 0x7f090027;
        public static final int uploadedPhoto = 0x7f090051;
        public static final int usefulTip = 0x7f09004e;
        public static final int user_pic = 0x7f090028;
        public static final int view_photo_button = 0x7f09004f;
        public static final int view_post_button = 0x7f09004b;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int animate_layout = 0x7f030001;
        public static final int friend_item = 0x7f030002;
        public static final int friends_list = 0x7f030003;
        public static final int gallery = 0x7f030004;
        public static final int galleryitem = 0x7f030005;
        public static final int getphotofrom = 0x7f030006;
        public static final int homeactivity = 0x7f030007;
        public static final int main = 0x7f030008;
        public static final int main_list_item = 0x7f030009;
        public static final int photo_item = 0x7f03000a;
        public static final int photoedit = 0x7f03000b;
        public static final int splash = 0x7f03000c;
        public static final int start_layout = 0x7f03000d;
        public static final int update_post_response = 0x7f03000e;
        public static final int upload_photo_response = 0x7f03000f;
    }
    public static final class menu {
        public static final int main = 0x7f080000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060001;
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
