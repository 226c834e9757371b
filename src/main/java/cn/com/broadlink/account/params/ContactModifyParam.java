package cn.com.broadlink.account.params;

/**
 * Four or five strings. modifyContact reads them as password, old code, new contact, new code and new region; setFastLoginPassword as contact, password, code and region.
 */
public class ContactModifyParam {

    private String password;
    private String oldVcode;
    private String newContact;
    private String newVcode;
    private String newRegion;

    public ContactModifyParam(String password, String oldVcode, String newContact, String newVcode) {
        this.password = password;
        this.oldVcode = oldVcode;
        this.newContact = newContact;
        this.newVcode = newVcode;
    }

    public ContactModifyParam(String password, String oldVcode, String newContact, String newVcode, String newRegion) {
        this.password = password;
        this.oldVcode = oldVcode;
        this.newContact = newContact;
        this.newVcode = newVcode;
        this.newRegion = newRegion;
    }

    public String getPassword() {
        return password;
    }

    public String getOldVcode() {
        return oldVcode;
    }

    public String getNewContact() {
        return newContact;
    }

    public String getNewVcode() {
        return newVcode;
    }

    public String getNewRegion() {
        return newRegion;
    }
}
