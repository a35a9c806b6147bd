// Stand-in for the OMID SDK's AdSessionConfiguration (what the session reports; nothing here reads it).
package app.ads.session;

public class AdSessionConfiguration {
}
