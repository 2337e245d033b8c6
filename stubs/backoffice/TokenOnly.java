// Part of the back office stand-in (see BackOffice): a request that carries only a token, for
// what comes outside the gateway (the file upload, the SMS, the app's download) to find its session.
package backoffice;

class TokenOnly extends BackOffice.Request {
    private final String token;

    TokenOnly(String token) {
        this.token = token;
    }

    @Override
    public String get(String name) {
        return "token".equals(name) ? token : null;
    }
}
