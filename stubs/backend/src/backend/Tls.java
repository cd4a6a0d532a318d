/*
 * Part of the stand-in for the app's own server (see ReaderServer): the TLS side. At start it makes a
 * CA and a server certificate for every host the app calls (DER written here, signed with the JDK's
 * Signature; no extra library), gives the server its key, and makes the CA trusted by this JVM.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {
    static final char[] PASS = "readerapp".toCharArray();

    final X509Certificate ca;
    final SSLContext serverContext;
    final KeyStore trustStore;

    Tls(List<String> hosts) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair caKeys = kpg.generateKeyPair();
        KeyPair leafKeys = kpg.generateKeyPair();
        byte[] caName = name("Reader test CA");
        ca = parse(cert(caName, caName, caKeys.getPublic(), caKeys.getPrivate(), true, null));
        X509Certificate leaf = parse(cert(caName, name(hosts.get(0)), leafKeys.getPublic(), caKeys.getPrivate(), false, hosts));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("server", leafKeys.getPrivate(), PASS, new Certificate[]{leaf, ca});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASS);
        serverContext = context();
        serverContext.init(kmf.getKeyManagers(), null, null);

        // The JDK's own CAs stay trusted too; ours is added beside them.
        trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        File cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts").toFile();
        if (cacerts.isFile()) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = Files.newInputStream(cacerts.toPath())) {
                jdk.load(in, null);
            }
            for (Enumeration<String> e = jdk.aliases(); e.hasMoreElements(); ) {
                String alias = e.nextElement();
                if (jdk.isCertificateEntry(alias)) trustStore.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        trustStore.setCertificateEntry("reader-test-ca", ca);
    }

    /** Makes the CA trusted by this JVM: default SSLContext, HttpsURLConnection, and javax.net.ssl.trustStore. */
    void trustInThisJvm() throws Exception {
        File file = File.createTempFile("reader-truststore", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trustStore.store(out, PASS);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASS));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext client = context();
        client.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /**
     * Conscrypt when it is the first security provider (Robolectric installs it so): the JDK's own TLS then
     * fails to initialise (its EC curve table asks Conscrypt for curves it lacks). Else the JDK's.
     */
    private static SSLContext context() throws Exception {
        java.security.Provider first = java.security.Security.getProviders()[0];
        return first.getName().equals("Conscrypt") ? SSLContext.getInstance("TLS", first)
                : SSLContext.getInstance("TLS", "SunJSSE");
    }

    /** The CA as PEM text (for a device or emulator that should trust it). */
    String caPem() throws Exception {
        return "-----BEGIN CERTIFICATE-----\n"
                + java.util.Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(ca.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }

    private static X509Certificate parse(byte[] der) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] cert(byte[] issuer, byte[] subject, PublicKey key, PrivateKey signer, boolean isCa,
                               List<String> hosts) throws Exception {
        byte[] sigAlg = seq(oid("1.2.840.113549.1.1.11"), new byte[]{0x05, 0x00});
        long now = System.currentTimeMillis();
        byte[] validity = seq(time(new Date(now - 86_400_000L)), time(new Date(now + 3650L * 86_400_000L)));
        byte[] exts;
        if (isCa) {
            exts = seq(
                    seq(oid("2.5.29.19"), tlv(0x01, new byte[]{(byte) 0xff}), tlv(0x04, seq(tlv(0x01, new byte[]{(byte) 0xff})))),
                    seq(oid("2.5.29.15"), tlv(0x01, new byte[]{(byte) 0xff}), tlv(0x04, tlv(0x03, new byte[]{0x01, 0x06}))));
        } else {
            ByteArrayOutputStream names = new ByteArrayOutputStream();
            for (String h : hosts) names.write(tlv(0x82, h.getBytes(StandardCharsets.US_ASCII)));
            names.write(tlv(0x87, new byte[]{127, 0, 0, 1}));
            exts = seq(
                    seq(oid("2.5.29.19"), tlv(0x04, seq())),
                    seq(oid("2.5.29.15"), tlv(0x01, new byte[]{(byte) 0xff}), tlv(0x04, tlv(0x03, new byte[]{0x05, (byte) 0xa0}))),
                    seq(oid("2.5.29.37"), tlv(0x04, seq(oid("1.3.6.1.5.5.7.3.1")))),
                    seq(oid("2.5.29.17"), tlv(0x04, tlv(0x30, names.toByteArray()))));
        }
        byte[] tbs = seq(tlv(0xa0, tlv(0x02, new byte[]{2})),
                tlv(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                sigAlg, issuer, validity, subject, key.getEncoded(), tlv(0xa3, exts));
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(signer);
        s.update(tbs);
        byte[] sig = s.sign();
        byte[] bits = new byte[sig.length + 1];
        System.arraycopy(sig, 0, bits, 1, sig.length);
        return seq(tbs, sigAlg, tlv(0x03, bits));
    }

    private static byte[] name(String cn) throws Exception {
        return seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x0c, cn.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tlv(0x17, f.format(d).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] oid(String dotted) {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            int n = 0;
            byte[] tmp = new byte[10];
            do {
                tmp[n++] = (byte) (v & 0x7f);
                v >>= 7;
            } while (v > 0);
            for (int j = n - 1; j >= 0; j--) out.write(tmp[j] | (j > 0 ? 0x80 : 0));
        }
        return tlv(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return tlv(0x30, out.toByteArray());
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len < 0x100) {
            out.write(0x81);
            out.write(len);
        } else if (len < 0x10000) {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len);
        } else {
            out.write(0x83);
            out.write(len >> 16);
            out.write(len >> 8);
            out.write(len);
        }
        out.writeBytes(value);
        return out.toByteArray();
    }
}
