#!/usr/bin/env bash
# Dev-time: regenerate the flat AAR/KMP <dependency> block of pom.xml (paste between the markers).
# okhttp/okio are skipped here (coil pulls okhttp 4): the pom declares okhttp-jvm 5 / okio-jvm itself.
exec python3 "$(dirname "$0")/resolve_aars.py" \
  --skip org.jetbrains.kotlin:kotlin-stdlib-jdk7,org.jetbrains.kotlin:kotlin-stdlib-jdk8,com.squareup.okhttp3:okhttp,com.squareup.okio:okio-jvm \
  androidx.activity:activity-compose:1.9.3 androidx.appcompat:appcompat:1.6.1 \
  androidx.compose.material3:material3:1.3.1 \
  androidx.compose.material:material-icons-extended:1.7.6 androidx.compose.material:material-icons-core:1.7.6 \
  androidx.compose.material:material-ripple:1.7.6 androidx.compose.ui:ui:1.7.6 androidx.compose.foundation:foundation:1.7.6 \
  androidx.compose.runtime:runtime:1.7.6 androidx.compose.animation:animation:1.7.6 \
  androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7 androidx.lifecycle:lifecycle-runtime-compose:2.8.7 \
  androidx.navigation:navigation-compose:2.8.5 androidx.room:room-runtime:2.7.0 androidx.core:core-ktx:1.13.1 \
  com.google.dagger:hilt-android:2.57.2 io.coil-kt:coil-compose:2.7.0 com.github.skydoves:landscapist-glide:2.1.0 \
  com.jakewharton.timber:timber:5.0.1 com.github.bumptech.glide:glide:4.16.0 \
  org.jetbrains.kotlinx:kotlinx-coroutines-android:1.9.0 org.jetbrains.kotlin:kotlin-stdlib:2.2.21 \
  --test \
  androidx.compose.ui:ui-test-junit4:1.7.6 androidx.compose.ui:ui-test-manifest:1.7.6 \
  androidx.test:core:1.7.0 androidx.test.ext:junit:1.3.0 androidx.test.espresso:espresso-core:3.7.0 \
  androidx.test:monitor:1.8.0 androidx.test:runner:1.7.0 org.jetbrains.kotlinx:kotlinx-coroutines-test:1.9.0
