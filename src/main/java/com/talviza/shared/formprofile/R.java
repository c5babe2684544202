package com.talviza.shared.formprofile;

public final class R {

  public static final class string {

    public static int address = 0x7f12001c;

    public static int birth_date = 0x7f12002b;
    public static int birth_place = 0x7f12002c;
    public static int blood_type = 0x7f12002d;

    public static int citizenhood = 0x7f120045;

    public static int district = 0x7f12006a;

    public static int education = 0x7f120073;

    public static int family_card_number = 0x7f120083;
    public static int family_relation_status = 0x7f120084;

    public static int gender = 0x7f12008f;

    public static int id_number = 0x7f12009a;
    public static int latitude = 0x7f1200a6;

    public static int longitude = 0x7f1200b1;

    public static int marriage_status = 0x7f1200fa;

    public static int name = 0x7f120157;

    public static int neighborhood = 0x7f120159;

    public static int phone_number = 0x7f12017f;
    public static int plus_62 = 0x7f120184;

    public static int profession = 0x7f120187;

    public static int religion = 0x7f120193;

    public static int sub_district = 0x7f1201b0;

    private string() {
    }
  }

  private R() {
  }
}
