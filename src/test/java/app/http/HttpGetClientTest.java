/*
 * Checks HttpGetClient end to end against a local HTTPS MockWebServer. The client must append its
 * parameter map to the query already in the URL and send headers added with addHeader. It must
 * also return the status code and body of whatever the server answers, including a 404, whose body
 * comes back just as a success's does.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpGetClientTest {

    @Test
    public void getSendsEncodedQueryAndHeadersAndReturnsStatusAndBody() throws Exception {
        // One fresh certificate for the name localhost is both the server's identity and the
        // client's only trusted root, so the chain check and the host-name check both pass.
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build();
        // Sets the JVM-wide default factory for HttpsURLConnection objects created after this
        // point; it is not restored when the test ends.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        try (MockWebServer server = new MockWebServer()) {
            // The second argument is false, so the server speaks TLS at once instead of expecting
            // a proxy CONNECT first.
            server.useHttps(serverCerts.sslSocketFactory(), false);
            // Enqueued responses are served one per request, in order; setBody writes the text as
            // UTF-8, so the é checks the client's decoding.
            server.enqueue(new MockResponse().setResponseCode(201).setBody("héllo"));
            server.start();
            // The URL already carries x=1, so the request line below shows whether the map's
            // parameters are added after it.
            String url = "https://localhost:" + server.getPort() + "/a?x=1";

            HttpResponse response = new HttpGetClient(url, Collections.singletonMap("y", "a b"))
                    .addHeader("X-Token", "t1").execute();

            RecordedRequest request = server.takeRequest();
            // Traced: x=1 stays, then & and y=a+b, where the space in "a b" is form-encoded as a
            // plus sign.
            assertEquals("GET /a?x=1&y=a+b HTTP/1.1", request.getRequestLine());
            assertEquals("t1", request.getHeader("X-Token"));
            assertEquals(201, response.code());
            assertEquals("héllo", response.body());

            // Enqueued only after the first request was taken, so this 404 answers the second
            // call.
            server.enqueue(new MockResponse().setResponseCode(404).setBody("no such page"));
            HttpResponse missing = new HttpGetClient(url, Collections.emptyMap()).execute();
            assertEquals(404, missing.code());
            assertEquals("no such page", missing.body());
        }
    }
}
