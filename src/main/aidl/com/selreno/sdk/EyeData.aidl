package com.selreno.sdk;

parcelable EyeData;
