<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>常见问题</title></head>
<body>
<h2>常见问题</h2>
<p><b>应用分类不对怎么办？</b> 在应用列表中把应用拖到正确的分类即可。</p>
<p><b>消息没有更新？</b> 请在设置中确认同步已打开，或关闭“仅在 Wi-Fi 下同步”。</p>
</body></html>
