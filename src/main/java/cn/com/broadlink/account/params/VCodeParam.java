package cn.com.broadlink.account.params;

/**
 * Where a verification code is sent: a phone number (with its country code) or an e-mail address.
 */
public class VCodeParam {

    private String contact;
    private String countrycode;

    public VCodeParam(String contact) {
        this.contact = contact;
    }

    public VCodeParam(String contact, String countrycode) {
        this.contact = contact;
        this.countrycode = countrycode;
    }

    public String getContact() {
        return contact;
    }

    public String getCountrycode() {
        return countrycode;
    }
}
