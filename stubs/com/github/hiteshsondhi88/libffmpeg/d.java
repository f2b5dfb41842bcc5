// Stand-in for the FFmpeg Android library's load callback: a() started, b(text) succeeded,
// a(text) failed, b() and c() finished (after success or failure).
package com.github.hiteshsondhi88.libffmpeg;

public interface d {
    void a();

    void a(String output);

    void b();

    void b(String output);

    void c();
}
