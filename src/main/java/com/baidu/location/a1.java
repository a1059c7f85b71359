/*
 * Declares shared constants for the location package: a set of int codes, a service name string
 * and a temp-data directory path. As interface fields they are implicitly public, static and
 * final, and the int values are compile-time constants.
 */
package com.baidu.location;

import android.os.Environment;

interface a1 {
	int A = 62;
	int B = 91;
	int C = 71;
	int case_ = 25;
	int char_ = 2;
	int c_3 = 26;
	int D = 41;
	int d_2 = 12;
	int E = 81;
	int e_2 = 14;
	int else_ = 111;
	int F = 56;
	int f_11 = 202;
	int G = 54;
	int g_3 = 24;
	int goto_ = 208;
	int H = 301;
	int h_2 = 204;
	int I = 55;
	int J = 51;
	int j_3 = 0;
	int K = 53;
	int k_2 = 42;
	int L = 13;
	int l_2 = 52;
	int long_ = 92;
	int b = 43;
	int i = 209;
	int m = 110;
	int u = 23;
	int w = 15;
	int M = 12000;
	int N = 22;
	int n_2 = 31;
	int O = 65;
	int p_2 = 206;
	int Q = 207;
	int q_2 = 3;
	int R = 21;
	int r_2 = 101;
	int S = 1;
	int s_2 = 57;
	int T = 61;
	int t_2 = 28;
	int U = 64;
	int V = 5120;
	int v_2 = 27;
	int void_ = 1;
	int W = 205;
	int X = 11;
	int x_2 = 4;
	int y_2 = 63;
	int z_2 = 201;

	String o = "baidu_location_service";
	/**
	 * Resolved once, when the interface is first initialized, so P keeps the external storage root
	 * seen at that moment with a fixed subpath appended.
	 */
	String P = Environment.getExternalStorageDirectory()
			.getPath() + "/baidu/tempdata";

}
