package com.aliyun.aliyunface.network.zim;

/**
 * Extends the base response with a nested data block and exposes each of its fields through a
 * getter that reads straight from that block.
 */
public class ZimInitResponse extends BaseResponse{

    public ResponseData data;

    /**
     * Check this before calling any getter below, because every one of them dereferences data and
     * throws NullPointerException when data is null.
     */
    public boolean hasData(){
        return data != null;
    }

    public String getZimId() {
        return data.zimId;
    }


    public String getChannel() {
        return data.channel;
    }

    public String getMerchant() {
        return data.merchant;
    }

    public String getProductName() {
        return data.productName;
    }

    public String getProduceNode() {
        return data.produceNode;
    }

    public String getBizData() {
        return data.bizData;
    }

    public String getMetaInfo() {
        return data.metaInfo;
    }

    public String getToken() {
        return data.token;
    }

    public String getTicket() {
        return data.ticket;
    }

    public String getTicketTime() {
        // Ticket time is returned as the raw string, with no parsing.
        return data.ticketTime;
    }


    /**
     * Expiry is likewise returned unparsed, exactly as held in the data block.
     */
    public String getExpireTime() {
        return data.expireTime;
    }

    public String getScene() {
        return data.scene;
    }

    public String getExtra() {
        return data.extra;
    }


    /**
     * Payload whose fields the getters return unchanged; for example, getTicket returns
     * data.ticket.
     */
    public static class ResponseData {
        public String zimId;
        public String channel;
        public String merchant;
        public String productName;
        public String produceNode;
        public String bizData;
        public String metaInfo;
        public String token;
        public String ticket;
        public String ticketTime;
        public String scene;

        public String expireTime;
        public String extra;

    }
}
