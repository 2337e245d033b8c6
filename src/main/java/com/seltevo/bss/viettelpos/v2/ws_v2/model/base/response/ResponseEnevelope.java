package com.seltevo.bss.viettelpos.v2.ws_v2.model.base.response;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The gateway's answer envelope: its Result holds the gateway's error code and, in original, the
 * operation's own answer (read by CDATAParser into the operation's CDATA envelope).
 */
@Root(name = "Envelope", strict = false)
public class ResponseEnevelope {
    @Element(name = "Body")
    private ResponseBody body;

    public ResponseBody getBody() {
        return body;
    }

    @Root(name = "Body", strict = false)
    public static class ResponseBody {
        @Element(name = "gwOperationResponse")
        private Response response;

        public Response getResponse() {
            return response;
        }
    }

    @Root(name = "gwOperationResponse", strict = false)
    public static class Response {
        @Element(name = "Result")
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    @Root(name = "Result", strict = false)
    public static class Result {
        @Element(name = "error")
        private int error;

        @Element(name = "description", required = false)
        private String description;

        @Element(name = "original", required = false)
        private String original;

        public int getError() {
            return error;
        }

        public String getDescription() {
            return description;
        }

        public String getOriginal() {
            return original;
        }
    }
}
