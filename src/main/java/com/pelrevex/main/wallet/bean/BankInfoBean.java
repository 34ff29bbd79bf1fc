/*
 * Holds the string fields of one bank card and its owner, namely card numbers, bank code, name,
 * icon, payment platform, limits and contact numbers, through plain getters and setters. getMap
 * copies only the bank code and bank name into a raw HashMap, so the other fields never reach code
 * that uses that map.
 */
package com.pelrevex.main.wallet.bean;

import java.util.HashMap;

public class BankInfoBean {
      private String id_card_no;
      private String user_name;
      private String bank_card_no;
      private String bank_code;
      private String bank_name;
      private String bank_payplat;
      /**
       * The single and daily limits are kept as strings, so anyone comparing amounts has to parse
       * them first.
       */
      private String bank_singlelimit;
      private String bank_daylimit;
      private String bank_icon;

    public String getBank_icon() {
        return bank_icon;
    }

    public void setBank_icon(String bank_icon) {
        this.bank_icon = bank_icon;
    }

    public String getUser_mobile() {
          return user_mobile;
      }

      public void setUser_mobile(String user_mobile) {
          this.user_mobile = user_mobile;
      }

      /**
       * Declared here between accessors rather than with the other fields; it works like them and
       * starts as null.
       */
      private String user_mobile;
      private String phone_no;

      public String getPhone_no() {
          return phone_no;
      }

      public void setPhone_no(String phone_no) {
          this.phone_no = phone_no;
      }

      public String getBank_card_no() {
          return bank_card_no;
      }

      public void setBank_card_no(String bank_card_no) {
          this.bank_card_no = bank_card_no;
      }

      public String getBank_code() {
          return bank_code;
      }

      public void setBank_code(String bank_code) {
          this.bank_code = bank_code;
      }

      public String getBank_name() {
          return bank_name;
      }

      public void setBank_name(String bank_name) {
          this.bank_name = bank_name;
      }

      public String getBank_payplat() {
          return bank_payplat;
      }

      public void setBank_payplat(String bank_payplat) {
          this.bank_payplat = bank_payplat;
      }

      public String getBank_singlelimit() {
          return bank_singlelimit;
      }

      public void setBank_singlelimit(String bank_singlelimit) {
          this.bank_singlelimit = bank_singlelimit;
      }

      public String getBank_daylimit() {
          return bank_daylimit;
      }

      public void setBank_daylimit(String bank_daylimit) {
          this.bank_daylimit = bank_daylimit;
      }

      public String getUser_name() {
          return user_name;
      }

      public void setUser_name(String user_name) {
          this.user_name = user_name;
      }

      public String getCard_num() {
          return card_num;
      }

      public void setCard_num(String card_num) {
          this.card_num = card_num;
      }

      /**
       * card_num is a separate field from bank_card_no, and neither setter copies its value into
       * the other.
       */
      private String card_num;

      public String getId_card_no() {
          return id_card_no;
      }

      public void setId_card_no(String id_card_no) {
          this.id_card_no = id_card_no;
      }

    /**
     * Returns a new raw map on every call. Keys are always present, but their values are null when
     * the matching setter was never called.
     */
    public HashMap getMap(){
          HashMap stringObjectHashMap = new HashMap<>();
          stringObjectHashMap.put("bank_code",getBank_code());
          stringObjectHashMap.put("bank_name",getBank_name());
          return stringObjectHashMap;
      }
}
