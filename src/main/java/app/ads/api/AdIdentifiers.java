package app.ads.api;

public interface AdIdentifiers {
    String getKeyK();
    String getKeyR();
    String getKeyU();
    String getKeyE();
    String getKeyL();
}
