package app.resources2;

import com.lannoza.audiovideoeditor.R;

public abstract class ViewIds {
   /**
    * Each name is the hexadecimal form of its value, for example 0x7F09007E = 2131296382. These
    * static final int constants are inlined into callers at compile time, so a changed value needs
    * those callers recompiled.
    */
   public static final int ID_7F09007E = 2131296382;
   public static final int ID_7F090084 = 2131296388;
   public static final int ID_7F090093 = 2131296403;
   public static final int ID_7F090081 = 2131296385;
   public static final int ID_7F09008E = 2131296398;
   public static final int ID_7F0903DF = 2131297247;
   public static final int ID_7F090082 = 2131296386;
   public static final int ID_7F090088 = 2131296392;
   public static final int ID_7F09008F = 2131296399;
   public static final int ID_7F090089 = 2131296393;
   public static final int ID_7F09007B = 2131296379;
   public static final int ID_7F0900CF = R.id.cancel_button_id;
   public static final int ID_7F090083 = 2131296387;
   public static final int ID_7F09022E = 2131296814;
   public static final int ID_7F090330 = 2131297072;
   public static final int ID_7F090087 = 2131296391;
   public static final int ID_7F090092 = 2131296402;
   public static final int ID_7F0900D2 = 2131296466;
   public static final int ID_7F090339 = 2131297081;
   public static final int ID_7F0901C2 = 2131296706;
   public static final int ID_7F09008D = 2131296397;
   public static final int ID_7F09007F = 2131296383;
   public static final int ID_7F090086 = 2131296390;
   public static final int ID_7F09008C = 2131296396;
   public static final int ID_7F090080 = 2131296384;
   public static final int ID_7F090094 = 2131296404;
   public static final int ID_7F09008B = 2131296395;
   public static final int ID_7F09016A = 2131296618;
   public static final int ID_7F090085 = 2131296389;
   public static final int ID_7F09007D = 2131296381;
   public static final int ID_7F09008A = 2131296394;
}
