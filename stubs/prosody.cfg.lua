-- Configuration of Debian's prosody (the real XMPP server, not a stand-in) used as vclu's
-- "management server" by the tests and for manual runs; started by stubs/prosody.sh.
-- Plain (no TLS) client logins on 127.0.0.1:5222 only; accounts may be created in-band.
-- Users log in on the host "localhost" (vclu's --address localhost); runtimes live on the
-- host "viaductdemo", the domain that xmpp.base.XMPPContainer appends to a runtime name.

run_as_root = true
daemonize = false

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }

-- No "tls": Smack 3.1 cannot complete prosody's TLS handshake.
modules_enabled = { "roster"; "saslauth"; "register" }

allow_registration = true
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"

data_path = "/tmp/vclu-prosody/data"
pidfile = "/tmp/vclu-prosody/prosody.pid"
certificates = "/tmp/vclu-prosody"
log = { info = "/tmp/vclu-prosody/prosody.log" }

VirtualHost "localhost"
VirtualHost "viaductdemo"
