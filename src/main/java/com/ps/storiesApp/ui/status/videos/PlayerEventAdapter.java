package com.ps.storiesApp.ui.status.videos;

import e.b.b.b.i1;
import e.b.b.b.j2.v0;
import e.b.b.b.k1;
import e.b.b.b.l1;
import e.b.b.b.l2.l;
import e.b.b.b.p0;
import e.b.b.b.x1;
import e.b.b.b.z0;

import java.util.List;

/**
 * Forwards every callback to the matching static method on k1, so subclasses override only the
 * callbacks they need.
 */
public class PlayerEventAdapter implements l1.a {

    /**
     * Any callback added to l1.a must also be forwarded here, or a subclass that does not override
     * it will not compile.
     */
    @Override
    public void d(i1 error) {
        k1.i(this, error);
    }

    @Override
    public void l(int state) {
        k1.n(this, state);
    }

    @Override
    public void w(z0 mediaItem, int reason) {
        k1.g(this, mediaItem, reason);
    }

    @Override
    public void i(boolean playing) {
        k1.f(this, playing);
    }

    @Override
    public void V(boolean timelineChanged) {
        k1.c(this, timelineChanged);
    }

    @Override
    public void C(x1 timeline, int reason) {
        k1.s(this, timeline, reason);
    }

    @Override
    public void k0(int reason) {
        k1.o(this, reason);
    }

    @Override
    public void Q(l1 player, l1.b events) {
        k1.a(this, player, events);
    }

    @Override
    public void G(boolean playWhenReady, int playbackState) {
        k1.h(this, playWhenReady, playbackState);
    }

    @Override
    public void o(List cues) {
        k1.r(this, cues);
    }

    @Override
    public void f(int repeatMode) {
        k1.k(this, repeatMode);
    }

    @Override
    public void Y(boolean skipSilenceEnabled) {
        k1.e(this, skipSilenceEnabled);
    }

    @Override
    public void P(boolean isLoading) {
        k1.q(this, isLoading);
    }

    @Override
    public void R(boolean shuffleModeEnabled) {
        k1.b(this, shuffleModeEnabled);
    }

    @Override
    public void t(boolean isLoading) {
        k1.d(this, isLoading);
    }

    @Override
    public void r(x1 timeline, Object manifest, int reason) {
        k1.t(this, timeline, manifest, reason);
    }

    @Override
    public void v() {
        k1.p(this);
    }

    @Override
    public void K(v0 trackGroups, l trackSelections) {
        k1.u(this, trackGroups, trackSelections);
    }

    @Override
    public void g(boolean playWhenReady, int playbackState) {
        k1.m(this, playWhenReady, playbackState);
    }

    @Override
    public void s(p0 mediaMetadata) {
        k1.l(this, mediaMetadata);
    }
}
