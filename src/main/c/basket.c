/* The natives of com.privalor.basket.particle.StaticImageParticle: they fill its direct buffers. */
#include <jni.h>
#include <math.h>

#define NATIVE(name) JNIEXPORT void JNICALL Java_com_privalor_basket_particle_StaticImageParticle_##name

/* Quad corners in triangle-strip order: top left, bottom left, top right, bottom right (y down). */
static const float cornerX[4] = { -0.5f, -0.5f, 0.5f, 0.5f };
static const float cornerY[4] = { -0.5f, 0.5f, -0.5f, 0.5f };

static float *address(JNIEnv *env, jobject buffer)
{
	return (float *) (*env)->GetDirectBufferAddress(env, buffer);
}

NATIVE(nativeWriteVertexBuffer)(JNIEnv *env, jclass c, jobject buffer, jint index, jfloat x, jfloat y,
		jfloat width, jfloat height, jfloat angle)
{
	float *p = address(env, buffer) + index * 8;
	float cs = cosf(angle), sn = sinf(angle);
	for (int k = 0; k < 4; k++) {
		float dx = cornerX[k] * width, dy = cornerY[k] * height;
		p[k * 2] = x + dx * cs - dy * sn;
		p[k * 2 + 1] = y + dx * sn + dy * cs;
	}
}

NATIVE(nativeWriteColorBuffer)(JNIEnv *env, jclass c, jobject buffer, jint index, jfloat red, jfloat green,
		jfloat blue, jfloat alpha)
{
	float *p = address(env, buffer) + index * 16;
	for (int k = 0; k < 4; k++) {
		p[k * 4] = red;
		p[k * 4 + 1] = green;
		p[k * 4 + 2] = blue;
		p[k * 4 + 3] = alpha;
	}
}

static float powerOfTwo(float n)
{
	float p = 1;
	while (p < n)
		p *= 2;
	return p;
}

/* Texcoords of count quads: the image fills the top left of its power-of-two texture. */
NATIVE(nativeWriteTexcoordBuffer)(JNIEnv *env, jclass c, jobject buffer, jint count, jfloat textureWidth,
		jfloat textureHeight)
{
	float *p = address(env, buffer);
	float u = textureWidth / powerOfTwo(textureWidth), v = textureHeight / powerOfTwo(textureHeight);
	for (int i = 0; i < count * 4; i++) {
		p[i * 2] = (cornerX[i % 4] + 0.5f) * u;
		p[i * 2 + 1] = (cornerY[i % 4] + 0.5f) * v;
	}
}

NATIVE(nativeWriteIndexBuffer)(JNIEnv *env, jclass c, jobject buffer, jint count)
{
	unsigned char *p = (*env)->GetDirectBufferAddress(env, buffer);
	for (int q = 0; q < count; q++) {
		unsigned char *i = p + q * 6, v = (unsigned char) (q * 4);
		i[0] = v;
		i[1] = v;
		i[2] = v + 1;
		i[3] = v + 2;
		i[4] = v + 3;
		i[5] = v + 3;
	}
}

NATIVE(nativeClassInit)(JNIEnv *env, jclass c)
{
}
