package com.qualara.social.uonekey;

/**
 * What the one-key login page shows before the user agrees: the masked phone number of the SIM,
 * its carrier and the carrier's terms.
 */
public class UOneKeyGetResult {

    private final String phoneNumber;

    private final String vendorName;

    private final ProtocolBean protocolBean;

    public UOneKeyGetResult(String phoneNumber, String vendorName, ProtocolBean protocolBean) {
        this.phoneNumber = phoneNumber;
        this.vendorName = vendorName;
        this.protocolBean = protocolBean;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getVendorName() {
        return vendorName;
    }

    public ProtocolBean getProtocolBean() {
        return protocolBean;
    }

    public static class ProtocolBean {

        private final String protocolName;

        private final String protocolLink;

        public ProtocolBean(String protocolName, String protocolLink) {
            this.protocolName = protocolName;
            this.protocolLink = protocolLink;
        }

        public String getProtocolName() {
            return protocolName;
        }

        public String getProtocolLink() {
            return protocolLink;
        }
    }
}
