// Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric lacks: a key
// store and an AES key generator that keeps each key generated for a KeyGenParameterSpec under its
// alias, in memory. The tests and the README's example install it before the app starts.
package devicehost;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreProvider extends Provider {
  private static final String NAME = "AndroidKeyStore";

  private final Map<String, SecretKey> keys = new HashMap<>();

  /** Puts a fresh, empty key store in place of any earlier one. */
  public static void install() {
    Security.removeProvider(NAME);
    Security.addProvider(new AndroidKeyStoreProvider());
  }

  private AndroidKeyStoreProvider() {
    super(NAME, "1.0", "in-memory stand-in for the device key store");
    putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
      @Override
      public Object newInstance(Object parameter) {
        return new Store();
      }
    });
    putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
      @Override
      public Object newInstance(Object parameter) {
        return new Generator();
      }
    });
  }

  private final class Generator extends KeyGeneratorSpi {
    private String alias;

    private int size;

    @Override
    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
      // Only the alias and key size are read from the spec. The device key store also enforces the
      // spec's purposes, block modes and paddings.
      final var spec = (KeyGenParameterSpec) params;
      alias = spec.getKeystoreAlias();
      size = spec.getKeySize() > 0 ? spec.getKeySize() : 256;
    }

    @Override
    protected void engineInit(SecureRandom random) {
      throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
    }

    @Override
    protected void engineInit(int keysize, SecureRandom random) {
      throw new UnsupportedOperationException("a KeyGenParameterSpec is needed");
    }

    @Override
    protected SecretKey engineGenerateKey() {
      try {
        // The key comes from the JDK's SunJCE provider, so getEncoded returns its bytes; a device
        // key store key gives null there.
        final var generator = KeyGenerator.getInstance("AES", "SunJCE");
        generator.init(size);
        final var key = generator.generateKey();
        keys.put(alias, key);
        return key;
      } catch (Exception error) {
        throw new IllegalStateException(error);
      }
    }
  }

  private final class Store extends KeyStoreSpi {
    @Override
    public Key engineGetKey(String alias, char[] password) {
      return keys.get(alias);
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return keys.containsKey(alias);
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      return keys.containsKey(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      return Collections.enumeration(keys.keySet());
    }

    @Override
    public int engineSize() {
      return keys.size();
    }

    @Override
    public void engineDeleteEntry(String alias) {
      keys.remove(alias);
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      // No creation date is kept, unlike the device key store, which reports one for each entry.
      return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }
  }
}
