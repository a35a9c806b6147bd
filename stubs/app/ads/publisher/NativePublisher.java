// Stand-in for the OMID SDK's publisher of native creatives (the measurement script and its verification resources).
package app.ads.publisher;

import java.util.List;

import app.ads.session.VerificationScriptResource;

public class NativePublisher extends AdSessionPublisher {
    final String script;
    final List<VerificationScriptResource> resources;

    public NativePublisher(String script, List<VerificationScriptResource> resources) {
        this.script = script;
        this.resources = resources;
    }
}
