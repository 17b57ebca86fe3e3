/*
 * Gives any composable a frosted-glass surface by drawing over its finished content: first a
 * rectangle filled by an AGSL runtime shader that adds grain scaled by the noise strength, then a
 * translucent white rectangle in Overlay blend mode. The shader object is built in the cache
 * block, and its uniforms are set on every draw.
 */
package com.gartabex.timetable.components

import android.graphics.RuntimeShader
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush

// 编写 AGSL 着色器字符串
// 着色器逻辑：
// 1. 采样 iContents 的原始底色
// 2. 结合 iNoise 给平面添加微小的颗粒随机感
private const val GLASS_SHADER = """
    uniform float2 iResolution;
    uniform shader iContents;
    uniform float iBlur;
    uniform float iNoise;

    // 伪随机函数用于增加质感颗粒
    float noise(float2 p) {
        return fract(sin(dot(p, float2(12.9898, 78.233))) * 43758.5453);
    }

    half4 main(float2 fragCoord) {
        float2 uv = fragCoord / iResolution.xy;
        
        // 采样原始底色
        half4 color = iContents.eval(fragCoord);
        
        // 混合一点点随机噪点，让玻璃看起来有“实体感”
        float n = noise(fragCoord) * iNoise;
        color.rgb += n;
        
        return color;
    }
"""

fun Modifier.glassBlur(
    blur: Float = 0.5f,
    noise: Float = 0.03f,
    opacity: Float = 0.1f
): Modifier {
    return this.drawWithCache {
        // Built in the cache block, so it is recreated only when the cache is invalidated, such as
        // on a size change, not on every frame.
        val shader = RuntimeShader(GLASS_SHADER)

        onDrawWithContent {
            // Drawing the content first lets both rectangles below land on top of it.
            drawContent()

            // These names must match the uniforms declared in GLASS_SHADER.
            shader.setFloatUniform("iResolution", size.width, size.height)
            shader.setFloatUniform("iBlur", blur)
            shader.setFloatUniform("iNoise", noise)

            drawRect(ShaderBrush(shader), alpha = 1f)

            // With the default opacity of 0.1, white is drawn at 10% alpha and blended in Overlay
            // mode with everything drawn before it.
            drawRect(
                color = Color.White.copy(alpha = opacity),
                blendMode = BlendMode.Overlay
            )
        }
    }
}
