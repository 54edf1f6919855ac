/*
 * Probes VPN servers by opening a TCP socket, sending a handshake decoded from each server's hex
 * string and timing the first reply into a PingResult. ServerProbeTask is a Callable, so probes
 * can be submitted to the executor and collected through the completion service held in the
 * fields, and shutdown stops that executor. Every probe uses the connect and read timeouts given
 * to the constructor.
 */
package app.heartbeat;

import android.text.TextUtils;

import cloud.zentetro.common.core.bean.VPNServer;
import com.kaziland.tahiti.coreservice.connection.VpnServerNotResolvedException;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;

import app.util.DebugLog;
import app.request.HandshakeBuilder;
import app.vpn.model.PingResult;

public class ServerTester {
  public VPNServer bestServer;
  public ProgressListener progressListener;
  public List<VPNServer> servers;
  public ExecutorService executor;
  public CompletionService<PingResult> completionService;
  public int connectTimeoutMs;
  public int readTimeoutMs;
  public int retryLimit;
  public String payloadHex;

  /* 用于进度 通知的接口 */
  public interface ProgressListener {
    void onProgress(int progress);
    void onStatus(String status);
  }

  /**
   * A null server list is replaced with a new empty list, so servers is never null after
   * construction.
   */
  public ServerTester(@Nullable List<VPNServer> servers, @Nullable String payloadHex,
      int retryLimit, int connectTimeoutMs, int readTimeoutMs) {
    this.servers = servers == null ? new ArrayList<VPNServer>()
        : servers;
    this.payloadHex = payloadHex;
    this.retryLimit = retryLimit;
    this.connectTimeoutMs = connectTimeoutMs;
    this.readTimeoutMs = readTimeoutMs;
  }

  public class ServerProbeTask implements Callable {
    public VPNServer server;

    public ServerProbeTask(VPNServer server) {
      this.server = server;
    }

    @Override
    public Object call() throws Exception {
      DebugLog.logVerbose("ConnectionUtils", "begin " + this.server);
      PingResult pingResult = new PingResult();
      pingResult.server = this.server;
      pingResult.cost = 0L;
      pingResult.length = 0L;
      if (this.server == null) {
        pingResult.length = 0L;
        pingResult.cost = 0L;
        return pingResult;
      }
      String  host                        = this.server.getHost();
      int     port                        = this.server.getPort();
      String  hexString                   = this.server.getHandshakeHex();
      // Probing needs a non-empty host and a handshake string of at least 4 characters; otherwise
      // both fields stay 0 and the network is never touched.
      if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(hexString) && hexString.length() >= 4) {
        InetSocketAddress endpoint = new InetSocketAddress(host, port);
        Socket socket = new Socket();
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        boolean endOfStream = false;
        long start = System.currentTimeMillis();

        try {
          byte[] handshake = HandshakeBuilder.buildHandshake(hexString);
          // A decoded handshake shorter than 16 bytes is rejected before connecting, so its cost
          // covers only the decoding time.
          if (handshake.length < 16) {
            pingResult.length = 0L;
            pingResult.cost = System.currentTimeMillis() - start;
            return pingResult;
          }

          // start is taken again here so that cost measures connect, write and first read, not
          // handshake building.
          start = System.currentTimeMillis();
          // connect waits at most connectTimeoutMs, and setSoTimeout makes the read below throw
          // after readTimeoutMs of silence, which lands in the IOException branch with length 0.
          socket.connect(endpoint, connectTimeoutMs);
          socket.setSoTimeout(readTimeoutMs);

          out = new BufferedOutputStream(socket.getOutputStream());
          in = new BufferedInputStream(socket.getInputStream(), 1024);
          for (int i = 0; i < handshake.length; ++i) {
            out.write(handshake[i]);
          }
          out.flush();

          byte[] data = new byte[1024];
          // Only one read is made, so length is the size of the first chunk, at most 1024 bytes;
          // for example, a 300-byte reply arriving 85 ms after start gives length 300 and cost 85.
          int count = in.read(data);
          if (count != -1) {
            pingResult.length += count;
            pingResult.cost = System.currentTimeMillis() - start;
            DebugLog.logVerbose("ConnectionUtils", "while cost = " + pingResult.cost + ", length = " + pingResult.length);
          } else {
            endOfStream = true;
          }
        } catch (IOException e) {
          e.printStackTrace();
          pingResult.length = 0L;
          pingResult.cost = System.currentTimeMillis() - start;
        } catch (VpnServerNotResolvedException e2) {
          e2.printStackTrace();
          pingResult.length = 0L;
          pingResult.cost = System.currentTimeMillis() - start;
        } catch (Exception e) {
          e.printStackTrace();
          pingResult.length = 0L;
          pingResult.cost = System.currentTimeMillis() - start;
        } finally {
          if (out != null) {
            try {
              out.close();
            } catch (IOException e1) {
              e1.printStackTrace();
            }
          }

          if (in != null) {
            try {
              in.close();
            } catch (IOException e1) {
              e1.printStackTrace();
            }
          }

          try {
            socket.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }

        // The server closed the connection without replying; the cost includes closing.
        if (endOfStream) {
          pingResult.length = 0L;
          pingResult.cost = System.currentTimeMillis() - start;
          DebugLog.logVerbose("ConnectionUtils", "while cost = " + pingResult.cost + ", length = " + pingResult.length);
        }
      } else {
        pingResult.length = 0L;
        pingResult.cost = 0L;
      }

      return pingResult;
    }
  }

  @AnyThread
  public void shutdown() {
    if (this.executor == null)
      return;
    try {
      this.executor.shutdownNow();
    } catch (SecurityException e) {
      e.printStackTrace();
    } finally {
      this.executor = null;
    }
  }
}
