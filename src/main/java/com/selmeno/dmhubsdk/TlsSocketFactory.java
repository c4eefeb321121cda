/*
 * Wraps the socket factory of a TLS SSLContext built around one trust manager, and adjusts every
 * socket it creates before returning it. Each createSocket overload delegates to the wrapped
 * factory and passes the result through enableTls. Cipher-suite queries are delegated unchanged.
 */
package com.selmeno.dmhubsdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

final class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    TlsSocketFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // There are no key managers, so no client certificate is offered. A null SecureRandom lets
        // the provider choose its default source.
        sslContext.init(null, new TrustManager[] { trustManager }, null);
        delegate = sslContext.getSocketFactory();
    }

    /**
     * Keeps only the enabled protocols whose name contains "TLS" in any letter case, then appends
     * TLSv1.1 and TLSv1.2 when they are missing. For example, {SSLv3, TLSv1} becomes {TLSv1,
     * TLSv1.1, TLSv1.2}. A socket that is null or not an SSLSocket comes back untouched.
     */
    private static Socket enableTls(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            List<String> enabledProtocols = new ArrayList<>();
            String[] protocols = ((SSLSocket) socket).getEnabledProtocols();
            for (String protocol : protocols) {
                if (protocol.toUpperCase().contains("TLS")) {
                    enabledProtocols.add(protocol);
                }
            }
            if (!enabledProtocols.contains("TLSv1.1")) {
                enabledProtocols.add("TLSv1.1");
            }
            if (!enabledProtocols.contains("TLSv1.2")) {
                enabledProtocols.add("TLSv1.2");
            }

            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
        }

        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This layered variant wraps an already connected socket for the given host, and it gets
        // the same protocol adjustment.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }
}
