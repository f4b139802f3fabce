package com.syverio.inshare.acmodule.minad;

public final class R {
}
